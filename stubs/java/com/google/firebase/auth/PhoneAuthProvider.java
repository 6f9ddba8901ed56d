// Stand-in for Firebase Auth's PhoneAuthProvider (com.google.firebase.auth). No SMS goes out: each
// verification makes a 6-digit code, logs it (tag PhoneAuthProvider) and keeps it for
// lastCodeSent(), then posts onCodeSent with a verification id on the main thread. A credential
// built with another code fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    /** Verification id to {phone number, code}. */
    private static final Map<String, String[]> verifications = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static String lastCodeSent;

    private PhoneAuthProvider() {
    }

    @NonNull
    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /**
     * A number that libphonenumber cannot read as a possible international one ("+" and country
     * code) fails through onVerificationFailed (ERROR_INVALID_PHONE_NUMBER).
     */
    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity,
                                  @NonNull final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        final String number = e164(phoneNumber);
        if (number == null) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (verifications) {
            verifications.put(verificationId, new String[]{number, code});
            lastCodeSent = code;
        }
        Log.i(TAG, "verification code for " + number + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The code of the latest verification, as the SMS would bring it (for the host, not the app).
     */
    @Nullable
    public static String lastCodeSent() {
        synchronized (verifications) {
            return lastCodeSent;
        }
    }

    static String phoneNumberFor(String verificationId, String smsCode) throws FirebaseAuthException {
        String[] sent;
        synchronized (verifications) {
            sent = verificationId == null ? null : verifications.get(verificationId);
        }
        if (sent == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!sent[1].equals(smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        return sent[0];
    }

    /**
     * The number in E.164 form, so that one number always names one user; null if not possible.
     */
    private static String e164(String phoneNumber) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            PhoneNumber number = util.parse(phoneNumber, null);
            return util.isPossibleNumber(number) ? util.format(number, PhoneNumberFormat.E164) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * Verification events, posted on the main thread.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }

    /**
     * Handed to onCodeSent; this stand-in never resends.
     */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
