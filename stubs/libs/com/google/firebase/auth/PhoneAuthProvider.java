// Stand-in for Firebase Authentication's com.google.firebase.auth.PhoneAuthProvider (firebase-auth is
// not available here). A well-formed number ("+" then 7 to 15 digits) gets a fresh random 6-digit
// code, written to the log (tag "FirebaseAuth") as the SMS would bring it, then onCodeSent on the main
// thread; a malformed one gets onVerificationFailed(FirebaseAuthInvalidCredentialsException).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    // The sent codes by verification id, for signing in.
    private static final Map<String, String> CODES_BY_VERIFICATION_ID = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The timeout and unit are ignored here and no SMS is sent: the code is only logged, and
     * onVerificationCompleted is never called, while Firebase sends a real SMS and may complete
     * verification on its own, retrieving the code within the timeout.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException("Invalid number");
            main.post(() -> {
                if (activity == null || !activity.isDestroyed()) {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        final String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            CODES_BY_VERIFICATION_ID.put(verificationId, code);
        }
        Log.i("FirebaseAuth", "SMS to " + phoneNumber + ": " + code + " is your verification code.");
        main.post(() -> {
            if (activity == null || !activity.isDestroyed()) {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static synchronized boolean isCodeSent(String verificationId, String code) {
        return verificationId != null && code != null && code.equals(CODES_BY_VERIFICATION_ID.get(verificationId));
    }
}
