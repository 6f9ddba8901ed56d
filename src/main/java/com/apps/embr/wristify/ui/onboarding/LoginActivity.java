/*
 * Login screen that first checks for Bluetooth LE support, then either resumes an existing
 * Firebase session or shows the phone, Facebook and anonymous guest login choices. A signed-in
 * user's record is read through UserManager; a record with no birth year goes to
 * OnboardingActivity, otherwise DashboardActivity opens, or, when launched for account linking,
 * the caller receives RESULT_OK with a linking flag instead. Facebook results flow from
 * onActivityResult through the registered CallbackManager into onSuccess, which either signs into
 * Firebase directly or links the current Firebase user to the Facebook credential and merges the
 * stored record with Graph API profile fields. The isFromAccountLinking flag, set in onCreate from
 * the LINK_ACC extra, picks between these branches throughout, and most asynchronous steps show
 * loading before starting and hide it in their callbacks.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.ui.base.legacy.BaseBluetoothActivity;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dialogs.DialogFactory;
import com.apps.embr.wristify.ui.dialogs.ExistingAccountDialog;
import com.apps.embr.wristify.ui.onboarding.viewmodel.LoginViewModel;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.WristifyAnimations;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.HashMap;

public class LoginActivity extends BaseBluetoothActivity implements FacebookCallback<LoginResult> {

    /**
     * Receives Facebook login results that onActivityResult forwards and dispatches them to this
     * activity's onSuccess, onCancel and onError; it is created in makeInitializations, which runs
     * before onStart registers it.
     */
    private CallbackManager callbackManagerFb;
    /**
     * Launch extras, kept so openMainActivity can pass them on to DashboardActivity; they stay
     * null when BLE is unsupported or the intent carried no extras.
     */
    private Bundle bundle;
    private FirebaseAuth firebaseAuth;
    /**
     * True only when launched with LINK_ACC set. In that mode results go back to the caller
     * through setResult instead of opening the dashboard, and Facebook login links the current
     * Firebase user rather than signing in afresh.
     */
    private boolean isFromAccountLinking = false;
    private LoginViewModel loginViewModel;

    @BindView(R.id.login_home)
    View loginHome;
    @BindView(R.id.parent)
    View parent;
    @BindView(R.id.guest)
    View guest;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Graph API "fields" parameter limiting the me-request to id, email and name; both Graph
     * requests in this class use it.
     */
    private static final String FB_GRAPH_API_KEY = "fields";
    private static final String FB_GRAPH_API_PARAMS = "id,email,name";
    /**
     * Read permissions requested from Facebook in onClickFB.
     */
    private static final String EMAIL = "email";
    private static final String PUBLIC_PROFILE = "public_profile";
    /**
     * Duration passed to the bottom-up animation of the login options.
     */
    private static final int LOGIN_ANIM_DURATION = 350;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Views must be bound before the visibility changes below, since those touch the bound
        // fields; the Unbinder is handed to the base class through setUnbinder.
        setUnbinder(ButterKnife.bind(this));
        makeInitializations();
        // Without BLE support no login flow starts; the dialog's OK button finishes the activity.
        if (!isBleSupported()) {
            DialogFactory
                    .showSimpleMessageDialog(this, "", getString(R.string.ble_not_supported_message), false)
                    .setInternetOkButtonListener(view -> finish());
        } else {
            bundle = getIntent().getExtras();
            Logger.LOG_I(getClass().getName(), "onCreate "+bundle);
            // Linking mode shows the options at once without the animation, hides guest login and
            // shows a back button; resumeLoginFlow is skipped, so an existing Firebase session
            // does not move on by itself.
            if (bundle != null && bundle.getBoolean(Constants.BUNDLE_KEYS.LINK_ACC, false)) {
                isFromAccountLinking = true;
                loginHome.setVisibility(View.VISIBLE);
                guest.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
            } else {
                back.setVisibility(View.GONE);
                // Normal launch: an existing Firebase session goes straight to loading the user
                // record, otherwise the choices slide in.
                resumeLoginFlow();
            }
        }
    }

    /**
     * Creates the Facebook callback manager, the Firebase auth handle and the LoginViewModel
     * scoped to this activity; the click handlers and onStart rely on these being set.
     */
    private void makeInitializations() {
        callbackManagerFb = CallbackManager.Factory.create();
        firebaseAuth = FirebaseAuth.getInstance();
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routes Facebook login results arriving through callbackManagerFb to this activity's
        // FacebookCallback methods.
        LoginManager.getInstance().registerCallback(callbackManagerFb, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the Bluetooth enable prompt; everything else goes to Facebook
        if (requestCode == 1) {
            // Cancelling the Bluetooth prompt leaves the user here with a snackbar shown on the
            // parent view; enabling it retries resumeLoginFlow.
            if (resultCode == RESULT_CANCELED) {
                hideLoading();
                makeBluetoothSnackBar(parent).show();
            } else {
                resumeLoginFlow();
            }
        } else {
            // Without this forwarding the Facebook login started in onClickFB would never reach
            // the registered callback.
            callbackManagerFb.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uses the Firebase.Auth object to continue the login flow
     */
    private void resumeLoginFlow() {

        // A null current user means there is no Firebase session, so the choices are shown;
        // otherwise the stored user record decides the next screen.
        if (firebaseAuth.getCurrentUser() == null) {
            showLoginOptions();
        } else {
            handleUserLoggedIn();
        }
    }

    /**
     * Reads the signed-in user's record with loading shown; if the read is cancelled, a toast
     * appears and the login options are shown as a fallback.
     */
    private void handleUserLoggedIn() {

        UserManager userManager = new UserManager();
        showLoading();
        userManager.getUser(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideLoading();
                LoginActivity.this.handleUserDataFirebase(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideLoading();
                EmbrApplication.toast(getString(R.string.authentication_failed));
                showLoginOptions();
            }
        });
    }

    /**
     * Turns the snapshot into a User and fills its uuid from the Firebase auth UID before routing.
     * A missing record or a missing current user only shows a toast and leaves the screen as it
     * is.
     */
    private void handleUserDataFirebase(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            User user = dataSnapshot.getValue(User.class);
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            if (user != null && firebaseUser != null) {
                user.uuid = firebaseUser.getUid();
                openNextActivityBasedUser(user);
            } else {
                EmbrApplication
                        .toast(getString(R.string.error_something_worng_reopen_app));
            }
        } else {
            EmbrApplication
                    .toast(getString(R.string.error_something_worng_reopen_app));
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so a user without a birth year is sent
     * through onboarding. A user with one is stored in Session, passed to
     * updateUserAndroidMobileData and then sent to the main flow.
     */
    private void openNextActivityBasedUser(User user) {
        if (TextUtils.isEmpty(user.getBirthyear())) {
            startOnBoardingActivity(getUserBundleForOnBoarding(user));
        } else {
            Session.getInstance().setUser(user);
            updateUserAndroidMobileData(user);
            openMainActivity(user);
        }
    }

    /**
     * In linking mode the caller gets RESULT_OK with "facebook_linking" set to true and no
     * dashboard opens. Otherwise the login is logged through Analytics and DashboardActivity
     * starts with the original launch extras. Both paths finish this activity.
     */
    private void openMainActivity(User user) {
        if (isFromAccountLinking) {
            //If from account linking first send facebook linking
            Intent resultIntent = new Intent();
            resultIntent.putExtra("facebook_linking", true);
            setResult(RESULT_OK, resultIntent);
        } else {
            Analytics.logUserLogin(user);
            Intent intent = new Intent(this, DashboardActivity.class);
            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Prepares the bundle for onboarding based on the given user.
     *
     * @return Bundle
     */
    private Bundle getUserBundleForOnBoarding(User user) {

        // inject the user to onboarding activity
        Bundle injectionBundle = new Bundle();
        // The user travels as a Parcelable under the key "user", which the receiving activity has
        // to read under the same key.
        injectionBundle.putParcelable("user", user);
        return injectionBundle;
    }

    /**
     * Finishing right after starting removes login from the back stack, so Back from onboarding
     * does not return here.
     */
    private void startOnBoardingActivity(Bundle bundle) {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showLoginOptions() {
        // unbind sets loginHome to null, so a callback that arrives after the views are released
        // does nothing here.
        if (loginHome == null) {
            return;
        }
        loginHome.setVisibility(View.VISIBLE);
        // The options slide up from half the parent's measured height to 0. Before the first
        // layout the measured height is 0, so the animation starts at 0.
        WristifyAnimations.getBottomUpAnimation(loginHome, LOGIN_ANIM_DURATION, getAnimationStartPoint(), 0).start();
    }

    @OnClick(R.id.mobile)
    void onClickMobile() {
        startOnBoardingActivityPhone();
    }

    @OnClick(R.id.back)
    void onBackClicked() {
        onBackPressed();
    }

    /**
     * Outside linking mode, phone login continues in OnboardingActivity with "phoneLogin" set to
     * true. In linking mode the caller is told to link a mobile number instead.
     */
    private void startOnBoardingActivityPhone() {
        if (!isFromAccountLinking) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("phoneLogin", true);
            // isFromAccountLinking is always false in this branch, so LINK_ACC is put as false.
            bundle.putBoolean(Constants.BUNDLE_KEYS.LINK_ACC, isFromAccountLinking);
            startOnBoardingActivity(bundle);
        } else {
            startPhoneNumberActivity();
        }
    }

    /**
     * Returns RESULT_OK with "mobile_number_linking" set to true and closes, leaving the phone
     * step to the caller.
     */
    private void startPhoneNumberActivity() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mobile_number_linking", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @OnClick(R.id.facebook)
    void onClickFB() {
        // Loading stays up until the Firebase steps after onSuccess, or onCancel or onError, hide
        // it.
        showLoading(false);
        LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList(PUBLIC_PROFILE, EMAIL));
    }

    @OnClick(R.id.guest)
    void onClickGuest() {
        // Signs in anonymously, then saves a guest User from the view model locally and inserts it
        // through UserManager. Onboarding opens only after the insert succeeds; either failure
        // shows a toast and keeps the login options.
        showLoading();
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        User user = loginViewModel.createInitialUserObjectForGuest();
                        EmbrPrefs.saveUser(this, user);
                        UserManager userManager = new UserManager();
                        userManager.insert(user, task1 -> {
                            // hideLoading runs before the result is checked, so the indicator
                            // clears on both outcomes.
                            hideLoading();
                            if (task1.isSuccessful()) {
                                openOnBoardingForGuestUser();
                            } else {
                                EmbrApplication.toast("Something went wrong.");
                            }
                        });
                    } else {
                        EmbrApplication.toast("Unable to login as Guest");
                        hideLoading();
                    }
                });
    }

    /**
     * Guest onboarding starts with both GUEST_USER and LINK_ACC set to true.
     */
    private void openOnBoardingForGuestUser() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.BUNDLE_KEYS.GUEST_USER, true);
        bundle.putBoolean(Constants.BUNDLE_KEYS.LINK_ACC, true);
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Integer half of the parent's measured height, for example a measured height of 1601 gives
     * 800.
     */
    private int getAnimationStartPoint() {
        return parent.getMeasuredHeight() / 2;
    }

    /**
     * After FB login this function will be called to handle
     * access token response.
     *
     * @param accessToken AccessToken from FB Login response
     */
    private void handleFacebookAccessToken(AccessToken accessToken) {
        // The same credential either signs in directly or links the current Firebase user. In
        // linking mode with no current Firebase user, nothing further is done.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        if (isFromAccountLinking) {
            //Check if current user if empty
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                linkGuestUserWithFb(firebaseUser, credential, accessToken);
            }
        } else {
            signInWithFbCreds(credential, accessToken);
        }
    }

    /**
     * Signs in to Firebase with the Facebook credential
     *
     * @param credential received from fb accessToken
     */
    private void signInWithFbCreds(AuthCredential credential, AccessToken accessToken) {
        // The completion listener is tied to this activity, and doneFacebookSignIn handles the
        // result.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> doneFacebookSignIn(task, accessToken));
    }

    /**
     * Signs in to Firebase with the Facebook credential after linking a guest user
     *
     * @param credential received from fb accessToken
     */
    private void signInGuestUserWithFbCreds(AuthCredential credential, AccessToken accessToken) {
        // Runs only after a successful link, so the linked account becomes the signed-in user
        // before its record is read.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> doneGuestUserFacebookSignIn(task, accessToken));
    }

    /**
     * Link the existing guest user with fb account
     * @param user current FirebaseUser
     * @param credential fb credentials received from Fb.AccessToken
     * @param accessToken Fb.AccessToken
     */
    private void linkGuestUserWithFb(FirebaseUser user, AuthCredential credential, AccessToken accessToken) {
        // After a successful link, the same credential is used to sign in. If the Facebook account
        // already belongs to another user, the dialog lets OK sign into that account through the
        // normal flow, while Cancel closes the screen. Other failures hide loading and show a toast.
        user.linkWithCredential(credential).addOnSuccessListener(this, authResult ->
                    signInGuestUserWithFbCreds(credential, accessToken))
                .addOnFailureListener(this, e -> {
                    //If a FB account exists with the User trying to linked as guest user.
                    if (e instanceof FirebaseAuthUserCollisionException) {
                        // Only this error code opens the dialog. Other collision codes and all
                        // other failures fall through to the generic toast below.
                        if (((FirebaseAuthUserCollisionException) e).getErrorCode().equalsIgnoreCase("ERROR_CREDENTIAL_ALREADY_IN_USE")) {
                            ExistingAccountDialog dialog = ExistingAccountDialog.getInstance(this);
                            dialog.setMessage(getString(R.string.existing_account_facebook_link_message));
                            dialog.setDialogListener(new ExistingAccountDialog.DialogListener() {
                                @Override
                                public void onClickOk() {
                                    signInWithFbCreds(credential, accessToken);
                                }

                                @Override
                                public void onClickCancel() {
                                    finish();
                                }
                            });
                            // The dialog cannot be dismissed without a choice, and the return
                            // keeps loading visible while it is open.
                            dialog.setCancelable(false);
                            dialog.show();
                            return;
                        }
                    }
                    hideLoading();
                    EmbrApplication.toast(getString(R.string.authentication_failed));
                });

    }

    /**
     * This will called if FB is signIn from GuestUser.
     * Once authentication is done the signedIn user info will
     * be fetched and linked the with existing guest user on FB
     *
     * @param task        the result after firebase sign in with fb credentials
     * @param accessToken the facebook access token
     */
    private void doneGuestUserFacebookSignIn(Task<AuthResult> task, AccessToken accessToken) {
        // On success the existing record, or null if none exists, is read and handed on together
        // with the token to be merged with Facebook profile data. onDataChange leaves loading
        // shown while the Graph request runs.
        if (task.isSuccessful()) {
            UserManager userManager = new UserManager();
            userManager.getUser(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.exists() ? dataSnapshot.getValue(User.class) : null;
                    getGuestUserEmailNameFacebook(user, accessToken);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideLoading();
                    Logger.DEBUG_LOG(getClass().getName(), databaseError.getMessage());
                    EmbrApplication.toast(getString(R.string.authentication_failed));
                }
            });
        } else {
            hideLoading();
            EmbrApplication.toast(getString(R.string.authentication_failed));
        }
    }

    /**
     * This will be executed every time when a facebook user is logged in
     * When the user uses a new account the authentication was successful
     * and the user will be logged in. At that point in time we need to fetch
     * the user details from firebase using datasnapshot
     *
     * @param task        the result after firebase sign in with fb credentials
     * @param accessToken the facebook access token
     */
    private void doneFacebookSignIn(Task<AuthResult> task, AccessToken accessToken) {
        // An existing record goes through the normal routing. A missing record means a first
        // Facebook login, so the profile is fetched from the Graph API and inserted.
        if (task.isSuccessful()) {
            UserManager userManager = new UserManager();
            userManager.getUser(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    hideLoading();
                    if (dataSnapshot.exists()) {
                        LoginActivity.this.handleUserDataFirebase(dataSnapshot);
                    } else {
                        getEmailNameFacebook(accessToken);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideLoading();
                    EmbrApplication.toast(getString(R.string.authentication_failed));
                }
            });
        } else {
            hideLoading();
            EmbrApplication.toast(getString(R.string.authentication_failed));
        }

    }

    private void getGuestUserEmailNameFacebook(User user, AccessToken accessToken) {
        // The Graph callback builds a User from the JSON, overlays the stored record's values on
        // it through updateUserData and then writes selected fields. If createUserObj returns
        // null, nothing is written and no screen change follows.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> {
            User graphUser = loginViewModel.createUserObj(jsonObject);
            updateUserData(user, graphUser);
            if(graphUser != null) {
                updateLinkAccountDataOnFirebase(graphUser);
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString(FB_GRAPH_API_KEY, FB_GRAPH_API_PARAMS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void updateLinkAccountDataOnFirebase(User user) {
        // Session receives the merged Facebook user before the write and before openMainActivity,
        // which in linking mode returns "facebook_linking" to the caller.
        Session.getInstance().setUser(user);
        UserManager userManager = new UserManager();
        HashMap<String, String> updates = new HashMap<>();
        // Only these nine keys are put in the map passed to update; fields such as birth year are
        // not among them.
        updates.put("os_version", user.getOs_version());
        updates.put("app_version", user.getApp_version());
        updates.put("platform", user.getPlatform());
        updates.put("device", user.getDevice());
        updates.put("facebookID", user.getFacebookID());
        updates.put("firstname", user.getFirstname());
        updates.put("lastname", user.getLastname());
        updates.put("email", user.getEmail());
        updates.put("isGuestUser", user.getIsGuestUser());
        userManager.update(updates);
        openMainActivity(user);
    }

    /**
     * Merges into User, the object built from Facebook, in place: each non-empty value from
     * savedUser replaces the Graph value, so a stored first name "Ann" wins over Facebook's, and
     * isGuestUser becomes "false". If either argument is null, nothing changes.
     */
    private void updateUserData(User savedUser, User User) {
        if (savedUser != null && User != null) {
            String firstName = savedUser.getFirstname();
            if (!TextUtils.isEmpty(firstName)) {
                User.setFirstname(firstName);
            }
            String lastName = savedUser.getLastname();
            if (!TextUtils.isEmpty(lastName)) {
                User.setLastname(lastName);
            }

            String email = savedUser.getEmail();
            if (!TextUtils.isEmpty(email)) {
                User.setEmail(email);
            }

            String accCreatedAt = savedUser.getAccount_created_at();
            if (!TextUtils.isEmpty(accCreatedAt)) {
                User.setAccount_created_at(accCreatedAt);
            }
            User.setGuestUser("false");
        }
    }

    /**
     * This is special case. When facebook user has a new account
     * we need to fetch the email, firstName, lastName from Facebook Authentication
     *
     * @param accessToken the facebook access token
     */
    private void getEmailNameFacebook(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> {
            User user = loginViewModel.createUserObj(jsonObject);
            // If createUserObj returns null, nothing follows.
            if (user != null) {
                updateUserFirebase(user);
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString(FB_GRAPH_API_KEY, FB_GRAPH_API_PARAMS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The insert has no completion listener and is not awaited: the single read of the user node
     * is issued right after it, and that read's result decides the next screen.
     */
    private void updateUserFirebase(User user) {
        UserManager userManager = new UserManager();
        userManager.insert(user, null);
        userManager.getUserNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideLoading();
                updateUserObjFirebase(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideLoading();
                EmbrApplication.toast(getString(R.string.authentication_failed));
            }
        });
    }

    private void updateUserObjFirebase(DataSnapshot dataSnapshot) {
        User user = dataSnapshot.getValue(User.class);
        if (user != null) {
            // Here uuid comes from the snapshot's key, whereas handleUserDataFirebase takes it
            // from the auth UID.
            user.uuid = dataSnapshot.getKey();
            openNextActivityBasedUser(user);
        } else {
            EmbrApplication.toast("Something went wrong.");
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Facebook login succeeded; the flow continues with its access token while loading stays
        // shown.
        handleFacebookAccessToken(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        hideLoading();
        EmbrApplication.toast("Request cancelled facebook.");
    }

    @Override
    public void onError(FacebookException error) {
        hideLoading();
        // The message shown for a Facebook error is left to the view model.
        loginViewModel.handleFacebookError(error);
    }
}
