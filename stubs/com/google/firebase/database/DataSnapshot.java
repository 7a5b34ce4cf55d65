/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): data read at one time. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof Map) {
			for (Map.Entry<String, Object> entry : FirebaseDatabase.cast(value).entrySet()) {
				children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
			}
		}
		return children;
	}

	/**
	 * The type is ignored here; the Firebase client converts the data to it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		return (T) FirebaseDatabase.copyOut(value);
	}
}
