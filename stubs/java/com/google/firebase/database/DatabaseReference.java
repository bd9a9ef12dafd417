// Stand-in for the Firebase Realtime Database (not served): a path in the JSON tree. Listeners get
// the node's snapshot on the main thread, as the real client delivers them; the tree never
// changes while the app runs, so a value listener hears once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference {
    /**
     * One identity set for all references, so removing a listener through any reference drops it
     * wherever it was added, unlike the real client, which removes only the listener at that
     * location.
     */
    private static final Set<ValueEventListener> ACTIVE = Collections.newSetFromMap(new IdentityHashMap<>());

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public String getKey() {
        if (path.isEmpty()) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, "");
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (ACTIVE) {
            ACTIVE.add(listener);
        }
        deliver(listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (ACTIVE) {
            ACTIVE.add(listener);
        }
        deliver(listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ACTIVE) {
            ACTIVE.remove(listener);
        }
    }

    private void deliver(ValueEventListener listener, boolean single) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (ACTIVE) {
                if (!ACTIVE.contains(listener)) {
                    return;
                }
                if (single) {
                    ACTIVE.remove(listener);
                }
            }
            DataSnapshot snapshot;
            try {
                JsonElement root = database.readTree();
                snapshot = new DataSnapshot(null, root).child(path);
            } catch (IOException e) {
                listener.onCancelled(DatabaseError.fromException(e));
                return;
            }
            listener.onDataChange(snapshot);
        });
    }

    @Override
    public String toString() {
        return "stubs-database:/" + path;
    }
}
