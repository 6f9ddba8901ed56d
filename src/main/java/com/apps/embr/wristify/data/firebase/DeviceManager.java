/*
 * Stores device records in Firebase Realtime Database under devices/{mac}. Writes use the session
 * user's MAC, while fetchByMac reads whatever MAC the caller passes.
 */
package com.apps.embr.wristify.data.firebase;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.Device;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Set;

public class DeviceManager extends BaseManager<Device> {

    private static final String DEVICE = "devices";
    private final DatabaseReference deviceNode = databaseReference.child(DEVICE);

    @Override
    public Task<Void> insert(Device model) {
        // setValue replaces the whole device node with the model; the MAC is read from the session
        // user on each call.
        return deviceNode.child(Session.getInstance().getUser().getMac()).setValue(model);
    }

    @Override
    public void insert(Device model, OnCompleteListener onCompleteListener) {
        // The listener is attached only when one is given; the write starts either way.
        Task<Void> insert = insert(model);
        if (onCompleteListener != null)
            insert.addOnCompleteListener(onCompleteListener);
    }

    @Override
    public void update(Device model) {
    }

    @Override
    public void delete(Device model) {
    }

    @Override
    public void read() {
    }

    /**
     * Writes each entry as its own child, so fields not in the map are kept; for example, {name=x}
     * changes only devices/{mac}/name.
     */
    public void update(HashMap<String, String> data) {
        Set<String> keys = data.keySet();
        for (String key : keys) {
            deviceNode.child(Session.getInstance().getUser().getMac()).child(key).setValue(data.get(key));
        }
    }

    /**
     * One-time read of the given MAC's node.
     */
    public void fetchByMac(String mac, ValueEventListener eventListener) {
        deviceNode.child(mac).addListenerForSingleValueEvent(eventListener);
    }
}
