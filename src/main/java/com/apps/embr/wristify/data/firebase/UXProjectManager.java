/*
 * Gives callers one-time reads of the app_properties child of the base manager's
 * databaseReference. The child reference is built once in the constructor and reused.
 * fetchProperties hands the whole node snapshot to the caller's listener.
 */
package com.apps.embr.wristify.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class UXProjectManager extends BaseManager<Object> {

    private final DatabaseReference nodeDatabaseReference;

    private static final String NODE_NAME = "app_properties";

    public UXProjectManager() {
        super();
        // databaseReference is inherited from BaseManager, so the child can only be taken after
        // super() has run; every fetchProperties call then reuses this same reference.
        nodeDatabaseReference = databaseReference.child(NODE_NAME);
    }

    @Override
    public void read() {

    }

    @Override
    public Task<Void> insert(Object data) {
        return null;
    }

    @Override
    public void insert(Object data, OnCompleteListener onCompleteListener) {

    }

    public void fetchProperties(ValueEventListener valueEventListener) {
        // A single-value listener fires once with the node's current contents and then detaches,
        // so each call triggers its own fresh read and its own callback.
        nodeDatabaseReference.addListenerForSingleValueEvent(valueEventListener);
    }

    @Override
    public void update(Object object) {

    }

    @Override
    public void delete(Object object) {

    }
}
