// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser (firebase-auth is not
// available here): the signed-in user; the app reads nothing from it.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
