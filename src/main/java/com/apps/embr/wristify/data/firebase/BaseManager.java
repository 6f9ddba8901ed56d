package com.apps.embr.wristify.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * <p>Handles all the firebase calls for their respective database values</p>
 *
 * @param <T> Class, an object of which is to be parsed
 */
public abstract class BaseManager<T> {
    /**
     * Subclass field initializers build their paths from this root. They run after this base
     * initializer, so the root is already set.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    BaseManager() {
    }

    public abstract void insert(T model, OnCompleteListener onCompleteListener);

    public abstract Task<Void> insert(T model);

    public abstract void update(T model);

    public abstract void delete(T model);

    public abstract void read();
}
