/*
 * Stands in for Facebook's login screen, the SDK's FacebookActivity (whose LoginFragment shows
 * Facebook's web login): the test account (FacebookAccount) accepts the app's login request at once
 * with the permissions it asks for, and the screen finishes with the result the SDK's LoginFragment
 * sets (RESULT_OK, the LoginClient.Result holding the account's token), which the app's
 * CallbackManager and the SDK's LoginManager then read as they read Facebook's.
 */
package com.apps.embr.wristify.stubs.facebook;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.reflector.WithType;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@Implements(FacebookActivity.class)
public class ShadowFacebookLogin extends ShadowActivity {
    private static final String REQUEST = "com.facebook.login.LoginClient$Request";

    @RealObject
    private FacebookActivity activity;

    /** The screen's content, Facebook's web login: here the account's answer to the request. */
    @Implementation
    protected Fragment getFragment() {
        Parcelable request = activity.getIntent().getBundleExtra("com.facebook.LoginFragment:Request")
                .getParcelable("request");
        LoginRequest asked = reflector(LoginRequest.class, request);
        // A web login token: about 60 days long
        AccessToken token = new AccessToken(FacebookAccount.TOKEN, asked.getApplicationId(), FacebookAccount.ID,
                asked.getPermissions(), null, null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)), new Date(), null);
        Bundle result = new Bundle();
        result.putParcelable("com.facebook.LoginFragment:Result",
                reflector(LoginResult.class).createTokenResult(request, token));
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        activity.finish();
        return null;
    }

    @ForType(className = REQUEST)
    interface LoginRequest {
        String getApplicationId();

        Set<String> getPermissions();
    }

    @ForType(className = "com.facebook.login.LoginClient$Result")
    interface LoginResult {
        @Static
        Parcelable createTokenResult(@WithType(REQUEST) Object request, AccessToken token);
    }
}
