/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: nobody is ever
 * signed in, so getCurrentUser() is always null.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
	private static final FirebaseAuth auth = new FirebaseAuth();

	private FirebaseAuth() {
	}

	public static FirebaseAuth getInstance() {
		return auth;
	}

	public FirebaseUser getCurrentUser() {
		return null;
	}
}
