package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/** J4: Facebook sign-in, from the login screen's button to the result Facebook hands back. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    /** What the Facebook login screen hands back for a Facebook account that accepted. */
    static LoginResult facebookAccepts(String token) {
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "10001",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3_600_000), new Date(), null);
        return new LoginResult(accessToken, new HashSet<>(accessToken.getPermissions()), Collections.emptySet());
    }

    /** Taps Facebook, checks the Facebook login screen opens, then delivers its result. */
    static void signInWithFacebook(LoginActivity login, String token) {
        login.findViewById(R.id.facebook).performClick();
        Intent facebook = Screens.nextActivity(login, 2000);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        login.onSuccess(facebookAccepts(token));
    }

    @Test
    public void returningFacebookUserReachesTheDashboard() {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        User user = new User();
        user.uuid = FirebaseAuth.getInstance().getUid();
        user.setFacebookID("10001");
        user.setBirthyear("1985");
        new UserManager().insert(user);
        BaseActivity.logout();

        LoginActivity login = Screens.launch(LoginActivity.class);
        signInWithFacebook(login, "fb-token");
        Intent next = Screens.nextActivity(login, 5000);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.uuid, FirebaseAuth.getInstance().getUid());
        assertEquals("1985", Session.getInstance().getUser().getBirthyear());
    }
}
