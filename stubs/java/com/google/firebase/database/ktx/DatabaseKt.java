// Stand-in for the Firebase Realtime Database ktx (not served): Firebase.database as Java sees it.
package com.google.firebase.database.ktx;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.ktx.Firebase;

public final class DatabaseKt {
    private DatabaseKt() {
    }

    public static FirebaseDatabase getDatabase(Firebase firebase) {
        return FirebaseDatabase.getInstance();
    }
}
