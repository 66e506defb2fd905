// Stand-in for Firebase Realtime Database: com.google.firebase.database.FirebaseDatabase.
// A small in-memory database for the process: values are kept as a tree at their paths and
// writes apply at once. On the main Looper, as with Firebase, a single-value listener gets the
// data of its location or query, and a child listener is told of the children there and then of
// each child added, changed or removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private final Random random = new Random();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized Object read(Query query) {
        return query.select(root);
    }

    synchronized void write(List<String> path, Object value) {
        root = ValueMapper.put(root, path, 0, value);
        for (Registration registration : registrations) {
            registration.update(read(registration.query));
        }
    }

    void addListenerForSingleValueEvent(final Query query, final ValueEventListener listener) {
        final Object value = read(query);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(query.key(), value));
            }
        });
    }

    synchronized void addChildEventListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.update(read(query));
    }

    synchronized void removeEventListener(ChildEventListener listener) {
        // This drops the listener from every query, unlike Firebase, which removes it only from
        // the query it is called on.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    // A push id: 8 characters of time, then 12 random ones, so that ids sort in the order made.
    synchronized String pushId() {
        String chars = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        // Within one millisecond the time moves on by one here, while Firebase increments the
        // random part instead.
        long now = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = chars.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++) {
            id[i] = chars.charAt(random.nextInt(64));
        }
        return new String(id);
    }

    // A child listener and the children it was last told of.
    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        private Object last;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void update(final Object current) {
            if (current == null ? last == null : current.equals(last)) {
                return;
            }
            final Map<String, Object> before = children(last);
            final Map<String, Object> after = children(current);
            last = current;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, Object> entry : before.entrySet()) {
                        if (!after.containsKey(entry.getKey())) {
                            listener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                        }
                    }
                    String previousKey = null;
                    for (Map.Entry<String, Object> entry : after.entrySet()) {
                        DataSnapshot child = new DataSnapshot(entry.getKey(), entry.getValue());
                        if (!before.containsKey(entry.getKey())) {
                            listener.onChildAdded(child, previousKey);
                        } else if (!entry.getValue().equals(before.get(entry.getKey()))) {
                            listener.onChildChanged(child, previousKey);
                        }
                        previousKey = entry.getKey();
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        }
    }
}
