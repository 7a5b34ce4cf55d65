/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of the children
 * at a path. orderByChild(k).equalTo(v) keeps the children whose k equals v exactly (the Boolean
 * true is not "true"); limitToLast(n) then keeps the last n. Children stay in key order.
 */
package com.google.firebase.database;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Query {
	final FirebaseDatabase database;
	final List<String> path;
	private final String orderBy;
	private final String equal;
	private final int last;

	Query(FirebaseDatabase database, List<String> path, String orderBy, String equal, int last) {
		this.database = database;
		this.path = path;
		this.orderBy = orderBy;
		this.equal = equal;
		this.last = last;
	}

	public Query limitToLast(int limit) {
		return new Query(database, path, orderBy, equal, limit);
	}

	/**
	 * This only picks the field equalTo compares; Firebase would also sort the children by it.
	 */
	public Query orderByChild(String child) {
		return new Query(database, path, child, equal, last);
	}

	public Query equalTo(String value) {
		return new Query(database, path, orderBy, value, last);
	}

	/** Called with each child there now, and with each child added later. */
	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		register(listener, false);
		return listener;
	}

	/** Called with the data now, and again after every change. */
	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		register(listener, false);
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		register(listener, true);
	}

	public void removeEventListener(ChildEventListener listener) {
		remove(listener);
	}

	/** Removes the listener from every read at this path, filtered or not. */
	public void removeEventListener(ValueEventListener listener) {
		remove(listener);
	}

	private void remove(Object listener) {
		database.registrations.removeIf(registration -> registration.listener == listener && registration.query.path.equals(path));
	}

	private void register(Object listener, boolean once) {
		Registration registration = new Registration(this, listener, once);
		database.registrations.add(registration);
		database.post(registration);
	}

	DataSnapshot snapshot() {
		Object value = database.get(path);
		if (value instanceof Map) {
			TreeMap<String, Object> kept = new TreeMap<>();
			for (Map.Entry<String, Object> child : FirebaseDatabase.cast(value).entrySet()) {
				if (equal == null || child.getValue() instanceof Map && equal.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
					kept.put(child.getKey(), child.getValue());
				}
			}
			while (last > 0 && kept.size() > last) {
				kept.pollFirstEntry();
			}
			value = kept.isEmpty() ? null : kept;
		}
		return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
	}

	static class Registration {
		final Query query;
		final Object listener;
		final boolean once;
		private final Set<String> added = new HashSet<>();

		Registration(Query query, Object listener, boolean once) {
			this.query = query;
			this.listener = listener;
			this.once = once;
		}

		void deliver() {
			DataSnapshot snapshot = query.snapshot();
			if (listener instanceof ValueEventListener) {
				((ValueEventListener) listener).onDataChange(snapshot);
				return;
			}
			// Only onChildAdded is ever called, once per key; Firebase also reports changed,
			// removed and moved children.
			String previous = null;
			for (DataSnapshot child : snapshot.getChildren()) {
				if (added.add(child.getKey())) {
					((ChildEventListener) listener).onChildAdded(child, previous);
				}
				previous = child.getKey();
			}
		}
	}
}
