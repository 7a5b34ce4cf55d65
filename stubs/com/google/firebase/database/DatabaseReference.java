/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a place in the tree. */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

	DatabaseReference(FirebaseDatabase database, List<String> path) {
		super(database, path, null, null, 0);
	}

	/** Puts value here, replacing what was there; null deletes it. */
	public void setValue(Object value) {
		database.write(path, value);
	}
}
