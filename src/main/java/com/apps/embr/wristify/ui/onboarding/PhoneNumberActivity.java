/*
 * Runs phone-number sign-in or account linking on top of the parent's phone-entry and
 * code-verification steps. Next forwards to verifyNumber or verifyCode depending on which layout
 * is visible. After verification the parent calls updateUserFromMobileVerification, which merges
 * the phone number into the stored or new user record, saves it and finishes with RESULT_OK. When
 * the screen is opened for linking, back returns a result flagged "mobile_number_linking_on_back"
 * instead of stepping back.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.Logger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class PhoneNumberActivity extends PhoneNumberBaseActivity
{

    @BindView(R.id.next)
    TextView next;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        ButterKnife.bind(this);
        initializeListeners();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            setModelValues(bundle);

        loginWithMobileViewSetup();
    }

    private void setModelValues(Bundle bundle)
    {
        if (bundle.containsKey(Constants.BUNDLE_KEYS.LINK_ACC))
        {
            isAccountLinking = bundle.getBoolean(Constants.BUNDLE_KEYS.LINK_ACC, false);
        }
    }

    @OnClick(R.id.next)
    void onClickNext(View view)
    {
        // Only the phone and verification steps exist here, so any other visible state makes next
        // do nothing.
        if (isMobileNumber())
        {
            verifyNumber();
        } else if (isVerificationLayout())
        {
            verifyCode();
        }
    }

    @OnClick(R.id.back)
    void onClickBack()
    {
        if (!isValidClick())
            return;

        onBackPressed();
    }


    @Override
    public void onBackPressed()
    {
        // Linking mode takes precedence, so back never steps through the layouts while
        // isAccountLinking is true.
        if (isAccountLinking)
            starLoginActivity();
        else if (!handleBack())
            super.onBackPressed();
    }

    /**
     * Phone entry goes to login, and verification returns to phone entry. Returns false otherwise,
     * so the default back behaviour runs.
     */
    private boolean handleBack()
    {
        if (isMobileNumber())
            startLoginScreen();
        else if (isVerificationLayout())
        {
            UpdateVerificationLayoutVisibility(View.GONE);
            loginWithMobileViewSetup();
        } else
            return false;

        return true;
    }

    private void startLoginScreen()
    {
        Bundle bundle = new Bundle();
        // Login is always opened with LINK_ACC set to true from here.
        bundle.putBoolean(Constants.BUNDLE_KEYS.LINK_ACC, true);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Returns RESULT_OK with the back flag, so the caller can tell a back press apart from a
     * completed link, which returns RESULT_OK without it.
     */
    private void starLoginActivity()
    {
        Intent intent = new Intent();
        intent.putExtra("mobile_number_linking_on_back", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Loads the stored record, or starts from a fresh User, sets the uid and phone number, and
     * marks the user as not a guest. On a database error it returns RESULT_CANCELED.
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
                hideLoading();
                if (dataSnapshot.exists())
                {
                    user = dataSnapshot.getValue(User.class);
                    user.uuid = uid;
                } else
                {
                    user.uuid = uid;
                }
                user.setphone_number(mobileNumber);
                user.setGuestUser("false");

                // Writes the whole User object, unlike OnboardingActivity's single-key updates for
                // an existing record.
                userManager.insert(user, null);
                Session.getInstance().setUser(user);
                Logger.DEBUG_LOG(PhoneNumberActivity.class.getName(), "updateUserFromMobileVerification " + uid);

                PhoneNumberActivity.this.setResult(Activity.RESULT_OK);
                PhoneNumberActivity.this.finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                hideLoading();
                Logger.EXCEPTION(databaseError.getMessage());
                EmbrApplication.toast(databaseError.getMessage());
                PhoneNumberActivity.this.setResult(Activity.RESULT_CANCELED);
                PhoneNumberActivity.this.finish();
            }
        });
    }
}
