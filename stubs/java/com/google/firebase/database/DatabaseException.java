package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseException: thrown when an object cannot be
 * mapped to or from the database tree.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
