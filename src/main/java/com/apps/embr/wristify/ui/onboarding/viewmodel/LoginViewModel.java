/*
 * Builds User records for the sign-in flows and turns Facebook login failures into toasts. The
 * Facebook path takes email, name and id either directly or from a JSON object that is unpacked
 * into the same three values. Both paths stamp the record with the Firebase uid and a creation
 * time in whole seconds. The guest path needs a signed-in Firebase user and marks the record as a
 * guest. Nothing is stored here; callers receive the User and persist it.
 */
package com.apps.embr.wristify.ui.onboarding.viewmodel;

import android.app.Application;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.ui.base.BaseViewModel;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewModel extends BaseViewModel {
    private static final String EMAIL = "email";
    private static final String NAME = "name";

    public LoginViewModel(Application application) {
        super(application);
    }

    public void CustomChildListener(ValueEventListener handler) {
        new UserManager().getUserNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


    }

    /**
     * Splits the name at its last space, so "x y z" gives first name "x y" and last name "z". A
     * name with no space becomes the first name and leaves the last name unset. The creation time
     * is seconds as a string: 1700000000456 ms gives "1700000000".
     */
    public User createUserObj(String email, String name, String fbid) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        User user = new User();
        String uuid = mAuth.getUid();
        user.uuid = uuid;
        user.setEmail(email);
        user.setFacebookID(fbid);
        int i = name.lastIndexOf(' ');
        if (i == -1) {
            user.setFirstname(name);
        } else {
            user.setFirstname(name.substring(0, i));
            user.setLastname(name.substring(i + 1));
        }
        user.setAccount_created_at(System.currentTimeMillis() / 1000 + "");
        return user;
    }

    /**
     * Returns null, after printing the trace, when email, name or id is missing, so callers must
     * check for null.
     */
    public User createUserObj(JSONObject object) {
        try {
            return createUserObj(
                    object.getString(EMAIL),
                    object.getString(NAME),
                    object.getString("id")
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * An authorization failure logs out and shows the retry toast only while a Facebook token is
     * present; without a token nothing is shown. Every other failure is reported as a connection
     * problem.
     */
    public void handleFacebookError(FacebookException error) {

        if (error instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
                EmbrApplication.toast(getApplication().getString(R.string.try_again));
            }
        } else {
            EmbrApplication.toast(getApplication().getString(R.string.error_internet_issue));
        }
    }

    public User createInitialUserObjectForGuest() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        User user = new User();
        // Requires a signed-in Firebase user, because getCurrentUser() is dereferenced directly.
        String uuid = mAuth.getCurrentUser().getUid();
        user.uuid = uuid;
        user.setAccount_created_at(System.currentTimeMillis() / 1000 + "");
        user.setGuestUser("true");

        return user;
    }
}
