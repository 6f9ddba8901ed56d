package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage's FirebaseStorage: objects are files under the folder named by
 * the system property "wristify.storage.dir" (default target/firebase-storage), at their
 * reference path, so an upload can be read back.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("wristify.storage.dir", "target/firebase-storage")));
    }
}
