/*
 * Drives a two-step phone sign-in screen: the user picks a country (preset from the SIM) and types
 * a number, then verifyNumber asks Firebase phone auth to send a code. onCodeSent swaps the number
 * layout for a six-digit pin layout, and verifyCode turns the pin into a credential. A typed code
 * and Firebase's own automatic completion both go through signInWithPhoneAuth. That method either
 * signs in directly or, when isAccountLinking is set, asks the web service whether the number is
 * taken, then links it to the current user or offers to switch accounts. initializeListeners must
 * run before verifyNumber so that phoneAuthCallback exists.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.model.PhoneNumberResponse;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.dialogs.ExistingAccountDialog;
import com.apps.embr.wristify.ui.widgets.PhoneNumberTextWatcher;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;
import com.apps.embr.wristify.ui.widgets.Toolbar;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.OnCountryPickerListener;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneNumberBaseActivity extends BaseActivity {
    /**
     * Number of characters in the SMS code; a pin of exactly this length enables Next, and
     * verifyCode rejects anything shorter.
     */
    protected static final int PASSCODE_LENGHT = 6;
    protected boolean isPhoneFlow = false;
    @BindView(R.id.toolbar_view)
    Toolbar toolbar;
    @BindView(R.id.phone_layout)
    View phoneLayout;
    @BindView(R.id.phone)
    TextInputEditText phoneNumber;
    @BindView(R.id.txt_pin_entry)
    PinEntryEditText pinCode;
    @BindView(R.id.verification_layout)
    View verificationLayout;
    @BindView(R.id.country_flag)
    ImageView countryFlag;
    protected PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneAuthCallback;
    /**
     * Verification id set by onCodeSent; verifyCode needs it to build a credential, so it must
     * arrive before a code is submitted.
     */
    protected String verification;
    /**
     * Cleaned number that was sent for verification; null until verifyNumber runs, and later
     * reused for the existence check and for stripping the dial code.
     */
    protected String mobileNumber = null;
    protected PhoneAuthProvider.ForceResendingToken resendToken;
    protected PhoneNumberTextWatcher phoneNumberTextWatcher;
    protected Country selectedCountry;
    protected boolean isAccountLinking;
    /**
     * Credential kept while the existing-account dialog is open, so that its OK button can sign in
     * with it.
     */
    PhoneAuthCredential authCredential;

    /**
     * OK signs in with the phone credential instead of linking it; Cancel closes the activity.
     */
    ExistingAccountDialog.DialogListener dialogListener = new ExistingAccountDialog.DialogListener() {
        @Override
        public void onClickOk() {
            signInWithCreds(authCredential);
        }

        @Override
        public void onClickCancel() {
            finish();
        }
    };

    protected void setHeader(String header) {
        toolbar.setTitle(header);
    }

    protected void UpdateSkipBtnVisibility(int visibility) {
        toolbar.setSkipVisibility(visibility);
    }

    /**
     * Order matters: the text watcher must exist before setUserDefaultCountry, because
     * setCountryData only passes the dial code to a non-null watcher.
     */
    protected void initializeListeners() {
        registerCallBack();
        setPhoneNumberTextWatcher();
        setUserDefaultCountry();
        setupPinCode();
    }

    protected void setPhoneNumberTextWatcher() {
        phoneNumberTextWatcher = new PhoneNumberTextWatcher(phoneNumber);
        phoneNumber.addTextChangedListener(phoneNumberTextWatcher);
    }

    protected boolean isVerificationLayout() {
        return verificationLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean isMobileNumber() {
        return phoneLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches from number entry to code entry; Next starts disabled until the pin watcher sees
     * six characters.
     */
    private void showVerificationLayout() {
        setHeader(getString(R.string.enter_code));
        phoneLayout.setVisibility(View.GONE);
        UpdateVerificationLayoutVisibility(View.VISIBLE);
        enableNext(false);
        updateNextBtnText(getString(R.string.next));
        UpdateSkipBtnVisibility(View.GONE);
    }

    protected void loginWithMobileViewSetup() {
        isPhoneFlow = true;
        phoneLayout.setVisibility(View.VISIBLE);
        setHeader(getString(R.string.number));
        UpdateSkipBtnVisibility(View.GONE);
    }


    private void setUserDefaultCountry() {
        CountryPicker picker = new CountryPicker.Builder().with(this).build();
        selectedCountry = picker.getCountryFromSIM();
        setCountryData();
    }

    private void setCountryData() {
        if (selectedCountry == null) return;

        // The watcher is already attached to the field, so it gets the new dial code before
        // setText below fires it.
        if (phoneNumberTextWatcher != null)
            phoneNumberTextWatcher.setDialingCode(selectedCountry.getDialCode());

        countryFlag.setImageResource(selectedCountry.getFlag());

        // Replaces whatever was typed with the dial code and moves the cursor after it, so the
        // user types the local part next; for a three-character code, the cursor lands at index 3.
        phoneNumber.setText(selectedCountry.getDialCode());
        Selection.setSelection(phoneNumber.getText(), phoneNumber.getText().length());
    }


    /**
     * Empty hook that has an effect only where a subclass overrides it; enableNext below works the
     * same way.
     */
    protected void updateNextBtnText(String text) {

    }

    protected void enableNext(boolean isEnable) {
    }

    protected void UpdateVerificationLayoutVisibility(int visibility) {
        verificationLayout.setVisibility(visibility);
    }

    /**
     * The cleaned number is stored in the field because the later linking checks read it. Firebase
     * gets a 30-second auto-retrieval timeout and this activity as the callback scope, and it
     * reports back through phoneAuthCallback.
     */
    protected void verifyNumber() {
        mobileNumber = phoneNumber.getText().toString();
        mobileNumber = getFormattedNumber(mobileNumber);
        if (isValidPhoneNumber(mobileNumber)) {
            showLoading(false);
            PhoneAuthProvider.getInstance().verifyPhoneNumber(mobileNumber, 30L, TimeUnit.SECONDS, this,
                    phoneAuthCallback);
        } else {
            EmbrApplication.toast(getString(R.string.error_phone_number_invalid));
        }
    }

    private String getFormattedNumber(String str) {
        // An empty field yields null, which isValidPhoneNumber rejects. Spaces, dots, slashes,
        // asterisks, parentheses and hyphens are removed and a plus sign is kept, so "+1 (555)
        // 123-4567" becomes "+15551234567".
        if (TextUtils.isEmpty(str)) return null;
        return str.replaceAll("[ ./*()-]", "");
    }

    private boolean isValidPhoneNumber(String mobileNumber) {

        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        }

        // Also rejects input that is only whitespace; no length or digit check is made here.
        return !TextUtils.isEmpty(mobileNumber.trim());
    }

    protected void setupPinCode() {
        pinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only at exactly six characters; an entirely cleared field skips
                // both branches and leaves Next as it was.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (s.toString().length() == PASSCODE_LENGHT) {
                        enableNext(true);
                    } else {
                        enableNext(false);
                    }
                }
            }
        });
    }

    void registerCallBack() {
        phoneAuthCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Logger.LOG_D("MB", "onVerificationCompleted:" + credential);
                hideLoading();
                signInWithPhoneAuth(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                hideLoading();
                Logger.EXCEPTION("MB", "onVerificationFailed", e);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    EmbrApplication.toast("Phone number is invalid");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    EmbrApplication.toast("Too many requests. Please try again later");
                } else {
                    EmbrApplication.toast("Phone verification failed. Please try again");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                verification = verificationId;
                resendToken = token;
                showVerificationLayout();
                hideLoading();
            }
        };
    }

    private void signInWithPhoneAuth(final PhoneAuthCredential phoneAuthCredential) {
        // In linking mode the web service is asked first whether the number from verifyNumber
        // already belongs to an account.
        if (isAccountLinking) {
            authCredential = phoneAuthCredential;
            showLoading();
            EmbrApplication.getWebService().getIsPhoneNumberExist("API_KEY_PLACEHOLDER", mobileNumber)
                    .enqueue(new Callback<PhoneNumberResponse>() {
                        @Override
                        public void onResponse(Call<PhoneNumberResponse> call, Response<PhoneNumberResponse> response) {
                            hideLoading();
                            if (response.isSuccessful()) {
                                PhoneNumberResponse data = response.body();
                                if (data != null) {
                                    // A true success flag is treated as "number exists", and the
                                    // user is offered the existing account instead of a link. An
                                    // unsuccessful response or an empty body only hides the
                                    // loader.
                                    if (data.getSuccess()) {
                                        showExistingAccountDialog();
                                    } else {
                                        linkWithCreds(phoneAuthCredential);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PhoneNumberResponse> call, Throwable t) {
                            hideLoading();
                        }
                    });
        } else {
            // Without linking, the credential is used for a plain sign-in.
            signInWithCreds(phoneAuthCredential);
        }
    }

    private void showExistingAccountDialog() {
        ExistingAccountDialog dialog = ExistingAccountDialog.getInstance(this);
        dialog.setMessage(getString(R.string.existing_account_phone_number_link_message));
        dialog.setDialogListener(dialogListener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Checks each child node's phone_number against both the full number and the number without
     * its dial code, ignoring case. For example, a stored "5551234567" matches mobileNumber
     * "+15551234567" when the dial code is "+1".
     */
    private boolean isPhoneNumberBelongToAnyUser(DataSnapshot dataSnapshot) {
        for (DataSnapshot userNode : dataSnapshot.getChildren()) {
            if (userNode.exists()) {
                String phoneNo = (String) userNode.child("phone_number").getValue();
                if (!TextUtils.isEmpty(phoneNo) && (phoneNo.equalsIgnoreCase(mobileNumber) ||
                        phoneNo.equalsIgnoreCase(getNumberWithoutDialCode()))) {
                    Logger.LOG_E("number matched " + phoneNo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs mobileNumber and selectedCountry to be non-null. If the dial code occurs anywhere in
     * the number, as many leading characters as the code has are dropped; otherwise the number is
     * returned whole.
     */
    private String getNumberWithoutDialCode() {
        if (mobileNumber.indexOf(selectedCountry.getDialCode()) == -1)
            return mobileNumber;
        else
            return mobileNumber.substring(selectedCountry.getDialCode().length()).trim();
    }

    private void linkWithCreds(PhoneAuthCredential credential) {
        // Attaches the phone credential to the user who is already signed in, so getCurrentUser()
        // must not be null here.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        hideLoading();
                        if (task.isSuccessful()) {
                            // The user id is passed on only while the activity is still open.
                            if (!isFinishing()) {
                                Logger.LOG_E("ACCOUNT LINKED");
                                String userId = task.getResult().getUser().getUid();
                                updateUserFromMobileVerification(userId);
                            }
                        } else {
                            Exception exception = task.getException();
                            // A collision means the credential is already tied to another user;
                            // other failures show nothing from this listener.
                            if (exception instanceof FirebaseAuthUserCollisionException) {
                                EmbrApplication.toast(exception.getMessage());
                                Logger.EXCEPTION(exception.getMessage());
                            }
                        }
                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure this runs alongside the completion listener, so an invalid code is
                // reported here while the loader is hidden there.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // The verification code entered was invalid
                    EmbrApplication.toast("Invalid code provided");
                }
                e.printStackTrace();
            }
        });

    }

    private void signInWithCreds(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the loader is not hidden here; that is left to
                        // updateUserFromMobileVerification.
                        if (task.isSuccessful()) {
                            String uId = task.getResult().getUser().getUid();
                            updateUserFromMobileVerification(uId);
                        } else {
                            EmbrApplication.toast("Invalid Code");
                            hideLoading();
                        }
                    }
                });
    }

    protected void verifyCode() {
        // Codes shorter than six characters, such as "12345", are rejected; longer input passes
        // this check.
        if (!isValidCode()) {
            EmbrApplication.toast("Please enter six digit code");
            return;
        }
        showLoading(false);
        // Pairs the stored verification id with the typed code; Firebase checks the code only in
        // the sign-in or link call that follows.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verification, pinCode.getText().toString());
        signInWithPhoneAuth(credential);
    }

    private boolean isValidCode() {
        String code = pinCode.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() < PASSCODE_LENGHT)
            return false;
        return true;
    }

    /**
     * Receives the Firebase user id after a successful sign-in or link; empty in this class.
     */
    protected void updateUserFromMobileVerification(String userId) {

    }

    @OnClick({R.id.country_flag, R.id.flag_down_arrow})
    void onCountryFlagClicked() {
        // Picking a country rewrites the field with that country's dial code through
        // setCountryData, which discards any number already typed.
        CountryPicker picker = new CountryPicker.Builder().with(this)
                .listener(new OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(Country country) {
                        selectedCountry = country;
                        setCountryData();
                    }
                }).sortBy(1)
                .build();
        picker.showDialog(getSupportFragmentManager());
    }
}
