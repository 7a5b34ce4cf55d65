/*
 * Stand-in for Firebase's FirebaseApp (not served by any registry here): there is no Firebase
 * project to connect to, so initialising only hands back the one app of this process.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static final FirebaseApp app = new FirebaseApp();

	private FirebaseApp() {
	}

	public static FirebaseApp initializeApp(Context context) {
		return app;
	}
}
