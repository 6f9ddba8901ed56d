// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth): a user kept in memory by the
// FirebaseAuth stand-in, with the credentials linked to it.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FirebaseUser {

    private final String uid;
    final Set<String> credentialKeys = new HashSet<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    /**
     * Adds the credential to this user; fails with FirebaseAuthUserCollisionException when another
     * user already holds it, or with FirebaseAuthInvalidCredentialsException for a wrong code.
     */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }
}
