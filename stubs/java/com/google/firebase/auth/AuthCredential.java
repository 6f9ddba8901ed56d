// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), which the registry does
// not serve: a plain sign-in credential kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

/**
 * A credential of one provider. key() names the identity it proves, or throws when it proves none.
 */
public abstract class AuthCredential {

    AuthCredential() {
    }

    abstract String key() throws FirebaseAuthException;
}
