package com.apps.embr.wristify.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * This class contains entry points for reading the firmware list from Firebase.
 */
public class FirmwareManager extends BaseManager<Object> {

    private static final String FIRMWARE_NODE = "firmwares";
    private final Query firmwaresNode;

    public static final String PROPERTY_VERSION = "version";
    public static final String PROPERTY_DOWNLOAD_URL = "download_url";

    public FirmwareManager() {
        firmwaresNode = databaseReference.child(FIRMWARE_NODE);
        // keepSynced keeps the firmware list cached locally and refreshed, so single-value reads
        // can be answered from that cache.
        firmwaresNode.keepSynced(true);
    }

    /**
     * Method used to retrieve a Database snapshot containing the list of Firmware available
     *
     * @param onResultListener {@link ValueEventListener} to return the result
     */
    public void getFirmware(ValueEventListener onResultListener) {
        firmwaresNode.addListenerForSingleValueEvent(onResultListener);
    }

    /**
     * Method to subscribe listeners to database change events
     *
     * @param changeEventListener listener to register
     */
    public void observeFirmwares(ValueEventListener changeEventListener) {
        // Fires on every later change until removeListener is called with this same listener
        // instance.
        firmwaresNode.addValueEventListener(changeEventListener);
    }

    /**
     * Remove listeners previously added to this query
     *
     * @param dataChangeListener listener to remove from this query
     */
    public void removeListener(ValueEventListener dataChangeListener) {
        firmwaresNode.removeEventListener(dataChangeListener);
    }

    @Override
    public void insert(Object model, OnCompleteListener onCompleteListener) {

    }

    @Override
    public Task<Void> insert(Object model) {
        return null;
    }

    @Override
    public void read() {
    }

    @Override
    public void update(Object model) {
    }

    @Override
    public void delete(Object model) {
    }
}
