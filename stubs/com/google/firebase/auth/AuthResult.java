/* Stand-in for Firebase Authentication's result of a sign-in; the stand-in never signs anyone in. */
package com.google.firebase.auth;

public interface AuthResult {
}
