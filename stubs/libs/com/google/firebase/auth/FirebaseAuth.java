// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth (firebase-auth is not
// available here). Signing in with a phone credential succeeds for the code that PhoneAuthProvider
// sent to that verification id, and fails with FirebaseAuthInvalidCredentialsException otherwise.
// The Task comes from the real play-services-tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (PhoneAuthProvider.isCodeSent(credential.verificationId, credential.smsCode)) {
            source.setResult(new AuthResult(new FirebaseUser()));
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("Invalid code"));
        }
        return source.getTask();
    }
}
