/*
 * Runs a multi-step sign-up on one screen by showing one of the email, birth-year or gender
 * layouts, or the inherited phone-number and code-verification layouts, and treats whichever
 * layout is visible as the current step. The next, back and skip handlers each test those
 * visibilities in their own fixed order, so the visible layout is the only record of progress and
 * the first visible match wins. Each finished step sets one field on the in-memory User and writes
 * only that key to the user's database node through UserManager. The gender step then waits for
 * one read of the node before leaving for device bonding. Phone verification runs in the parent
 * class, which calls back into updateUserFromMobileVerification.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dialogs.DialogFactory;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.WristifyUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Uses toolbar, isAccountLinking, mobileNumber, isValidClick, isMobileNumber,
 * isVerificationLayout, verifyNumber, verifyCode and loginWithMobileViewSetup from its parent
 * classes instead of declaring them here.
 */
public class OnboardingActivity extends PhoneNumberBaseActivity
{
    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.terms)
    CheckBox terms;

    @BindView(R.id.terms_text)
    TextView termsText;

    @BindView(R.id.gender_layout)
    View genderLayout;

    @BindView(R.id.date_layout)
    View dateLayout;

    @BindView(R.id.email_layout)
    View emailLayout;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.birthyear_et)
    PinEntryEditText birthYearEt;

    @BindView(R.id.gender)
    NumberPickerView genderNumberPicker;

    /**
     * The user being filled in. It can be replaced from the intent extras, from stored prefs for a
     * guest, or from the database after phone verification, and each step's setter updates it
     * before the matching write.
     */
    private User user;
    /**
     * Result of the last email text check, combined with the terms checkbox to decide whether next
     * is enabled on the email step.
     */
    private boolean isValidEmail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_onboarding);
        // Must follow setContentView so the views exist. It also attaches the email text watcher,
        // so the email.setText call in setModelValues already fires onEmailChange.
        ButterKnife.bind(this);

        setInitialView();
        user = new User();
        // The email step is shown before the extras are read, so a phoneLogin extra can then hide
        // it and switch to phone entry.
        showEmailUI();
        enableNext(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            setModelValues(bundle);

        initializeListeners();
        setGenderPicker();
    }

    /**
     * Picker index i stands for Constants.genderOptions[i]. Limiting the range to 0..length-1 with
     * no wrap keeps the index that updateUserGenderFirebase uses inside the array.
     */
    private void setGenderPicker()
    {
        genderNumberPicker.setDisplayedValues(Constants.genderOptions);
        genderNumberPicker.setMinValue(0);
        genderNumberPicker.setMaxValue(Constants.genderOptions.length - 1);
        genderNumberPicker.setWrapSelectorWheel(false);
    }

    @Override
    public void onBackPressed()
    {
        // handleBack returns false only when no known step layout is visible; in that case the
        // default back behaviour runs.
        if (!handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        toolbar.setBackArrowColor(ContextCompat.getColor(this, R.color.colorDark));
        super.onResume();
    }

    /**
     * Keys are applied in order. With both a "user" parcel and GUEST_USER true, the email box
     * keeps the parcel's email, but user ends up as the stored guest user or a fresh one.
     */
    private void setModelValues(Bundle bundle)
    {
        if (bundle.containsKey("user"))
        {
            user = bundle.getParcelable("user");
            email.setText(user.getEmail());
        }
        if (bundle.containsKey("phoneLogin") && bundle.getBoolean("phoneLogin", false))
        {
            emailLayout.setVisibility(View.GONE);
            loginWithMobileViewSetup();
        }

        if (bundle.getBoolean(Constants.BUNDLE_KEYS.GUEST_USER, false))
        {
            // Looks up the stored user by the current Firebase uid and falls back to a new User
            // when nothing is stored.
            user = EmbrPrefs.getUser(this, FirebaseAuth.getInstance().getCurrentUser().getUid());
            if (user == null)
                user = new User();
            user.setGuestUser("true");
            enableNext(false); // disable next in guest case
        }

        if (bundle.containsKey(Constants.BUNDLE_KEYS.LINK_ACC))
        {
            // isAccountLinking is inherited state that the parent's verification flow reads.
            isAccountLinking = bundle.getBoolean(Constants.BUNDLE_KEYS.LINK_ACC, false);
        }
    }

    /**
     * Moves back one step according to the visible layout. Phone entry returns to login, and the
     * email step logs out and then returns to login. Verification returns to phone entry, birth
     * year to email, and gender to birth year. Returns true when a step handled it.
     */
    private boolean handleBack()
    {
        if (isMobileNumber())
            startLoginScreen();
        else if (isVerificationLayout())
        {
            UpdateVerificationLayoutVisibility(View.GONE);
            loginWithMobileViewSetup();
            enableNext(true);
        } else if (isEmail())
        {
            BaseActivity.logout();
            startLoginScreen();
        } else if (isBirthday())
        {
            dateLayout.setVisibility(View.GONE);
            showEmailUI();
        } else if (isGenderLayout())
        {
            genderLayout.setVisibility(View.GONE);
            showBirthdayUI();
        } else
            return false;

        return true;
    }

    /**
     * finish removes this screen so that back from the login screen does not return here.
     */
    private void startLoginScreen()
    {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Logout and finish happen only after the user confirms in the logout dialog.
     */
    private void handleLogoutAndClose()
    {
        DialogFactory.showLogoutDialog(this, () -> {
            BaseActivity.logout();
            finish();
        });
    }

    /**
     * Skip is visible on the email step, and the enabled state of next follows the terms checkbox
     * and email validity through enableDisableNextButton.
     */
    private void showEmailUI()
    {
        toolbar.setTitle(R.string.email);
        UpdateVerificationLayoutVisibility(View.GONE);
        toolbar.setSkipVisibility(View.VISIBLE);
        navigateEmail();
        updateNextBtnText(getString(R.string.next));
        enableDisableNextButton();
    }

    private void setInitialView()
    {
        Spanned result;
        // The flags overload of Html.fromHtml exists only from API 24; older devices use the
        // single-argument form. LinkMovementMethod makes the links in the terms text tappable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            result = Html.fromHtml(getString(R.string.terms_and_privacy), Html.FROM_HTML_MODE_LEGACY);
        } else
        {
            result = Html.fromHtml(getString(R.string.terms_and_privacy));
        }
        termsText.setText(result);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void enableNext(boolean flag)
    {
        next.setEnabled(flag);
    }

    /**
     * Step checks read view visibility only, so showing or hiding a layout anywhere changes the
     * current step.
     */
    private boolean isEmail()
    {
        return emailLayout.getVisibility() == View.VISIBLE;
    }

    private void navigateToBirthday()
    {
        dateLayout.setVisibility(View.VISIBLE);
    }

    private boolean isBirthday()
    {
        return dateLayout.getVisibility() == View.VISIBLE;
    }

    private void navigateEmail()
    {
        emailLayout.setVisibility(View.VISIBLE);
    }

    private boolean isGenderLayout()
    {
        return genderLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Skip is hidden, so the birth year cannot be skipped. Because the email layout is hidden
     * first, enableDisableNextButton takes its non-email branch and keeps next enabled.
     */
    private void showBirthdayUI()
    {
        toolbar.setTitle(R.string.year_of_birth);
        emailLayout.setVisibility(View.GONE);
        toolbar.setSkipVisibility(View.GONE);
        enableNext(true);
        navigateToBirthday();
        enableDisableNextButton();
        updateNextBtnText(getString(R.string.next));
    }

    /**
     * Last step: the button reads "done", and skip is visible again so bonding can start without a
     * gender.
     */
    private void showGenderUI()
    {
        toolbar.setTitle(R.string.gender);
        dateLayout.setVisibility(View.GONE);
        toolbar.setSkipVisibility(View.VISIBLE);
        navigateGender();
        updateNextBtnText(getString(R.string.done));
        enableNext(true);
    }

    private void navigateGender()
    {
        genderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateNextBtnText(String text)
    {
        next.setText(text);
    }

    /**
     * Skipping email still needs the terms box ticked. Otherwise a message dialog appears and the
     * email step stays on screen.
     */
    private void handleSkipForEmail()
    {
        if (terms.isChecked()) // force user to select that option on skip
            showBirthdayUI();
        else
            DialogFactory.showSimpleMessageDialog(this, getString(R.string.accept_terms_condition), getString(R.string.terms_policy));
    }

    /**
     * Next is enabled only when both conditions hold. For example, a valid email with the terms
     * unticked leaves next disabled.
     */
    private void handleEmailCaseNext()
    {
        if (!terms.isChecked() || !isValidEmail)
            enableNext(false);
        else
            enableNext(true);
    }

    /**
     * Outside the email step next is always enabled; input checks happen on click instead.
     */
    private void enableDisableNextButton()
    {
        if (isEmail())
            handleEmailCaseNext();
        else
            enableNext(true);
    }

    /**
     * Runs on every edit, including setText, and re-validates the whole text each time.
     */
    @OnTextChanged(R.id.email)
    void onEmailChange()
    {
        isValidEmail = WristifyUtil.isValidEmailAddress(email.getText().toString());
        enableDisableNextButton();
    }

    @OnCheckedChanged(R.id.terms)
    void onTermsCheckChange()
    {
        enableDisableNextButton();
    }

    @OnClick(R.id.back)
    void onClickBack()
    {
        if (!isValidClick())
            return;
        onBackPressed();
    }

    /**
     * Branches in the order email, birth year, phone, verification, gender. The email step writes
     * and moves on without further checks, while the birth-year step moves on only when the year
     * passes validation.
     */
    @OnClick(R.id.next)
    void onClickNext(View view)
    {
        if (!isValidClick())
            return;
        WristifyUtil.hideKeyboard(view);
        if (isEmail())
        {
            updateUserEmailFirebase();
            // The email write is not awaited before the next step is shown.
            showBirthdayUI();
        } else if (isBirthday())
        {
            if (isValidBirthYear())
            {
                // The gender step is shown before the birth-year write is issued, and neither
                // waits for the other.
                showGenderUI();
                updateUserBirthYearFirebase();
                // Sign-up analytics is logged each time the birth-year step is passed, with the
                // method taken from getUserSignupMethod.
                Analytics.logUserSignUp(user, getUserSignupMethod(user));
            }
        } else if (isMobileNumber())
        {
            verifyNumber();
        } else if (isVerificationLayout())
        {
            verifyCode();
        } else if (isGenderLayout())
        {
            Logger.LOG_E(genderNumberPicker.getValue() + " : :");
            updateUserGenderFirebase();
        }
    }

    /**
     * Turns the picker index into the gender string, writes only the gender key, and sets a
     * lowercased copy as an analytics user property. It also stores the updated user in the
     * session before waiting for the node read.
     */
    private void updateUserGenderFirebase()
    {
        String gender = Constants.genderOptions[genderNumberPicker.getValue()];
        user.setGender(gender);
        UserManager userManager = new UserManager();
        HashMap<String, String> map = new HashMap<>();
        map.put("gender", gender);
        userManager.update(map);
        EmbrApplication.getAnalytics().setUserProperty("gender", gender.toLowerCase());
        EmbrApplication.getWristifySession().setUser(user);

        // Navigation waits for one read of the user node after the write. On cancel the error is
        // shown and the gender step stays on screen.
        userManager.getUserNode().addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                gotoNextScreen();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Logger.EXCEPTION(databaseError.getMessage());
                Toast.makeText(OnboardingActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the BLE manager's live data before opening bonding with MANUAL_BONDING_FLOW set to 1,
     * and finishes this screen so back does not return to onboarding.
     */
    private void gotoNextScreen()
    {
        BleManager.getInstance().resetLiveData();
        Intent intent = new Intent(this, ManualBondingActivity.class);
        intent.putExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 1);
        startActivity(intent);
        finish();
    }

    /**
     * Called by the parent with the verified uid. An existing record is loaded and only its
     * phone_number key is updated; otherwise a new user with the uid, phone number and creation
     * time is inserted. A non-empty birth year then goes straight to the dashboard, while an empty
     * one continues to the email step.
     */
    @Override
    protected void updateUserFromMobileVerification(String uid)
    {
        user = new User();
        UserManager userManager = new UserManager();
        userManager.getUser(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists())
                {
                    user = dataSnapshot.getValue(User.class);
                    user.uuid = uid;
                    user.setphone_number(mobileNumber);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone_number", user.getphone_number());
                    userManager.update(map);
                } else
                {
                    user.uuid = uid;
                    user.setphone_number(mobileNumber);
                    // Stored as whole epoch seconds in a string; for example, 12345678 ms becomes
                    // "12345".
                    user.setAccount_created_at("" + System.currentTimeMillis() / 1000);
                    userManager.insert(user, null);
                }

                updateUserAndroidMobileData(user);

                // A non-empty birth year is treated as a finished onboarding.
                if (!TextUtils.isEmpty(user.getBirthyear()))
                {
                    WristifyUtil.hideKeyboard(next);
                    Session.getInstance().setUser(user);
                    Analytics.logUserLogin(user);
                    Intent intent = new Intent(OnboardingActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                } else
                {
                    showEmailUI();
                }
                // Runs on both branches, after any navigation has started.
                hideLoading();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                hideLoading();
                Logger.EXCEPTION(databaseError.getMessage());
                Toast.makeText(OnboardingActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUserEmailFirebase()
    {
        if (user == null)
            return;
        if (!user.getEmail().equalsIgnoreCase(email.getText().toString()))
        {
            user.setEmail(email.getText().toString());
            UserManager userManager = new UserManager();
            HashMap<String, String> map = new HashMap<>();
            map.put("email", user.getEmail());
            userManager.update(map);
        }
    }

    /**
     * The year rule itself lives in WristifyUtil. On failure the age dialog is shown and the
     * caller stays on the birth-year step.
     */
    private boolean isValidBirthYear()
    {
        boolean isValid = WristifyUtil.isValidBirthYear(getSelectedBirthYear());
        if (!isValid)
        {
            showAgeDialog();
            return false;
        }
        return true;
    }

    private void updateUserBirthYearFirebase()
    {
        if (user == null)
            return;
        String selectedBirthYear = getSelectedBirthYear();
        user.setBirthyear(selectedBirthYear);
        UserManager userManager = new UserManager();
        HashMap<String, String> map = new HashMap<>();
        map.put("birthyear", user.getBirthyear());
        userManager.update(map);
        EmbrApplication.getWristifySession().setUser(user);
    }

    /**
     * Returns an empty string when the field has no Editable, and the validity check then decides
     * what to do with it.
     */
    private String getSelectedBirthYear()
    {
        Editable editable = birthYearEt.getText();
        if (editable == null)
            return "";
        return editable.toString();
    }

    private void showAgeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Age");
        builder.setMessage(R.string.error_age_limit);
        builder.setPositiveButton("ok", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Skip acts only on the email step, which still requires the terms box, and on the gender
     * step, which opens bonding without writing a gender. On other steps it does nothing.
     */
    @OnClick(R.id.skip)
    void onClickSkip(View view)
    {
        WristifyUtil.hideKeyboard(view);
        if (isEmail())
        {
            handleSkipForEmail();
        } else if (isGenderLayout())
        {
            gotoNextScreen();
        }
    }

    /**
     * Checks the Facebook id first, then the phone number, then falls back to "guest". For
     * example, a user with both a Facebook id and a phone number counts as "facebook".
     */
    private static String getUserSignupMethod(User user)
    {
        if (!TextUtils.isEmpty(user.getFacebookID()))
            return "facebook";
        else if (!TextUtils.isEmpty(user.getphone_number()))
            return "mobile";
        return "guest";
    }
}
