// Stand-in for the Firebase Realtime Database (not served): a read-only tree loaded from a JSON
// file. Its path is the system property "firebase.database.json" (default
// stubs/data/firebase/database.json); values are read each time a listener is added.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    public static final String PATH_PROPERTY = "firebase.database.json";
    public static final String DEFAULT_PATH = "stubs/data/firebase/database.json";

    private static FirebaseDatabase instance;
    private boolean persistenceEnabled;
    private boolean used;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Like the real one, this must come before any reference is taken. Asking again for the
     * setting already in force is let pass: under Robolectric each test starts a new Application
     * in the same process, and each one asks.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used && enabled != persistenceEnabled) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
        }
        persistenceEnabled = enabled;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    public synchronized DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Reads the whole tree from the file the setting names. */
    JsonElement readTree() throws IOException {
        File file = new File(System.getProperty(PATH_PROPERTY, DEFAULT_PATH));
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            throw new IOException("Cannot parse " + file, e);
        }
    }
}
