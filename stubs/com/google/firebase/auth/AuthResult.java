// Stand-in for Firebase Authentication's sign-in result: what signInWithCredential's Task gives.
package com.google.firebase.auth;

public interface AuthResult {
}
