/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here, and its
 * server can't be had): the whole database is a tree kept in memory in this process. Children are
 * kept in key order. Listeners are called later on the main looper, as the real client calls them,
 * and a listener removed before then is not called.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();

	private Object root;
	final List<Query.Registration> registrations = new ArrayList<>();

	private FirebaseDatabase() {
	}

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	/** "" is the root; "a/b" is child b of child a. */
	public DatabaseReference getReference(String path) {
		List<String> keys = new ArrayList<>();
		for (String key : path.split("/")) {
			if (!key.isEmpty()) {
				keys.add(key);
			}
		}
		return new DatabaseReference(this, keys);
	}

	Object get(List<String> path) {
		Object node = root;
		for (String key : path) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Writes value (null deletes) and tells every listener at, above or below path. */
	void write(List<String> path, Object value) {
		root = put(root, path, 0, copyIn(value));
		for (Query.Registration registration : new ArrayList<>(registrations)) {
			List<String> other = registration.query.path;
			int common = Math.min(other.size(), path.size());
			if (other.subList(0, common).equals(path.subList(0, common))) {
				post(registration);
			}
		}
	}

	private static Object put(Object node, List<String> path, int depth, Object value) {
		if (depth == path.size()) {
			return value;
		}
		// Plain String order: "10" sorts before "2", while Firebase puts integer-like keys first,
		// in numeric order.
		TreeMap<String, Object> map = new TreeMap<>();
		if (node instanceof Map) {
			map.putAll(cast(node));
		}
		Object child = put(map.get(path.get(depth)), path, depth + 1, value);
		if (child == null) {
			map.remove(path.get(depth));
		} else {
			map.put(path.get(depth), child);
		}
		return map.isEmpty() ? null : map;
	}

	void post(Query.Registration registration) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (registrations.contains(registration)) {
				if (registration.once) {
					registrations.remove(registration);
				}
				registration.deliver();
			}
		});
	}

	/** A copy kept in the tree: maps become key-ordered, empty ones and null entries vanish. */
	static Object copyIn(Object value) {
		if (value instanceof Map) {
			TreeMap<String, Object> map = new TreeMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = copyIn(entry.getValue());
				if (child != null) {
					map.put(String.valueOf(entry.getKey()), child);
				}
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) value) {
				list.add(copyIn(item));
			}
			return list;
		}
		return value;
	}

	/** A copy handed to the app, which may change it freely. */
	static Object copyOut(Object value) {
		if (value instanceof Map) {
			HashMap<String, Object> map = new HashMap<>();
			for (Map.Entry<String, Object> entry : cast(value).entrySet()) {
				map.put(entry.getKey(), copyOut(entry.getValue()));
			}
			return map;
		}
		if (value instanceof List) {
			ArrayList<Object> list = new ArrayList<>();
			for (Object item : (List<?>) value) {
				list.add(copyOut(item));
			}
			return list;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object map) {
		return (Map<String, Object>) map;
	}
}
