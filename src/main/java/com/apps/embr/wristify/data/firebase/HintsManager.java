/*
 * Reads the shared hints list from the hints node of the Firebase Realtime Database.
 */
package com.apps.embr.wristify.data.firebase;

import com.apps.embr.wristify.data.model.Hint;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class HintsManager extends BaseManager<Hint> {

    private static final String HINT = "hints";
    private final DatabaseReference hintNode;

    public HintsManager() {
        hintNode = databaseReference.child(HINT);
    }

    /**
     * One-shot read: the listener receives the whole hints subtree once and gets no further change
     * updates.
     */
    public void getHints(ValueEventListener onResultListener) {
        hintNode.addListenerForSingleValueEvent(onResultListener);
    }

    @Override
    public void insert(Hint model, OnCompleteListener onCompleteListener) {

    }

    @Override
    public Task<Void> insert(Hint model) {
        return null;
    }

    @Override
    public void read() {

    }

    @Override
    public void update(Hint model) {

    }

    @Override
    public void delete(Hint model) {

    }
}
