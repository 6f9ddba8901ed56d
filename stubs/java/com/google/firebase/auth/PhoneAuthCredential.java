// Stand-in for Firebase Auth's PhoneAuthCredential (com.google.firebase.auth): a verification id
// paired with the code the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    /**
     * The phone number verified under this id, if the code is the one that was sent for it.
     */
    @Override
    String key() throws FirebaseAuthException {
        String phoneNumber = PhoneAuthProvider.phoneNumberFor(verificationId, smsCode);
        return "phone:" + phoneNumber;
    }
}
