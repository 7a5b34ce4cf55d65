/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a failed read. The
 * in-memory stand-in has no server to refuse a read, so it never makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
	private final int code;
	private final String message;

	DatabaseError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
