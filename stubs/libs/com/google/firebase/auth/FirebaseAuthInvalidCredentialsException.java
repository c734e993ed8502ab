// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
// (firebase-auth is not available here). FirebaseException itself is the real one, from
// play-services-basement.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
