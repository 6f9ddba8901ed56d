// Stand-in for Firebase Auth's FacebookAuthProvider (com.google.firebase.auth): turns a Facebook
// access token into a credential; the same token always names the same account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull final String accessToken) {
        return new AuthCredential() {
            @Override
            String key() {
                return "facebook.com:" + accessToken;
            }
        };
    }
}
