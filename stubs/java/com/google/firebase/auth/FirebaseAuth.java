// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), a sign-in service that
// cannot be had here: users live in memory, one per credential (an anonymous sign-in makes a new
// one; the same Facebook token or phone number finds the same one). Tasks are the real
// play-services-tasks ones, so listeners run on the main thread.
package com.google.firebase.auth;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    /** Every linked credential, by its key, to the user that holds it. */
    private final Map<String, FirebaseUser> usersByCredential = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * A signed-in anonymous user is kept; otherwise a new anonymous user is made and signed in.
     */
    @NonNull
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.credentialKeys.isEmpty()) {
            currentUser = new FirebaseUser(newUid());
            Log.i(TAG, "signed in anonymously as " + currentUser.getUid());
        }
        return result(currentUser);
    }

    /**
     * Signs in the user that holds the credential, making one when none does.
     */
    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        String key;
        try {
            key = credential.key();
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        FirebaseUser user = usersByCredential.get(key);
        if (user == null) {
            user = new FirebaseUser(newUid());
            user.credentialKeys.add(key);
            usersByCredential.put(key, user);
        }
        currentUser = user;
        Log.i(TAG, "signed in as " + user.getUid());
        return result(user);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        String key;
        try {
            key = credential.key();
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        FirebaseUser holder = usersByCredential.get(key);
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
        }
        user.credentialKeys.add(key);
        usersByCredential.put(key, user);
        Log.i(TAG, "linked a credential to " + user.getUid());
        return result(user);
    }

    private Task<AuthResult> result(final FirebaseUser user) {
        AuthResult authResult = () -> user;
        return Tasks.forResult(authResult);
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}
