package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Stand-in for Firebase Realtime Database's Query: reads of one node of the in-memory tree.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The listener is told the node's value once, on the main looper.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, false);
    }

    /**
     * The listener is told the node's value on the main looper now and after every write that
     * changes it, until removeEventListener.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /**
     * The whole tree is in memory, so every node is always in sync.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * The node's value now, as a completed task (used by the host's local server).
     */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(path, database.read(path)));
    }
}
