/*
 * Reads the suggested custom mode names from one shared node that has no per-user level; only
 * fetchNames does anything, and the inherited operations are empty.
 */
package com.apps.embr.wristify.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class CustomModeNamesManager extends BaseManager<Object> {
    private static final String NODE_NAME = "suggested_custom_mode_names";
    private final DatabaseReference nodeDatabaseReference = databaseReference.child(NODE_NAME);

    @Override
    public void insert(Object model, OnCompleteListener onCompleteListener) {
    }

    @Override
    public Task<Void> insert(Object modesData) {
        return null;
    }

    @Override
    public void update(Object modesData) {
    }

    @Override
    public void delete(Object modesData) {
    }

    @Override
    public void read() {
    }

    /**
     * One-time read: the listener gets the whole node once and no later changes.
     */
    public void fetchNames(ValueEventListener valueEventListener) {
        nodeDatabaseReference.addListenerForSingleValueEvent(valueEventListener);
    }


}
