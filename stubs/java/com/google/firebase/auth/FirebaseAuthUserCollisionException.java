// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (com.google.firebase.auth): a
// credential that already belongs to another user (ERROR_CREDENTIAL_ALREADY_IN_USE).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
