// Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth): the result of a sign-in or link.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {

    @Nullable
    FirebaseUser getUser();
}
