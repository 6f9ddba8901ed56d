package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /**
     * pathString may hold several keys separated by "/"; empty keys are dropped.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, DataSnapshot.append(path, pathString));
    }

    /**
     * Writes value (object, map, list, string, number, boolean; null removes) at this path. The
     * listeners hear of it first, then the task completes, both on the main looper.
     */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        database.write(path, value);
        database.post(() -> completion.setResult(null));
        return completion.getTask();
    }
}
