/*
 * Writes and reads per-user, per-device aggregated usage data in Firebase Realtime Database under
 * aggregated_data. The data sits in two branches, parameter_based_device_usage and
 * user_interactions, each keyed first by the session user's uuid and then by MAC. Every method
 * reads the uuid, and all but insertCurrentCustomizationData also the MAC, from Session at call
 * time. When a needed value is empty the method does nothing, so a read listener is then never
 * called. The inherited generic operations are empty; only the named methods below do any work.
 */
package com.apps.embr.wristify.data.firebase;

import android.text.TextUtils;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Set;

public class AggregatedParameterBasedManager extends BaseManager<Object> {

    private static final String AGGREGATED_DATA_NODE_NAME = "aggregated_data";
    private static final String PARAMETER_BASED_NODE_NAME = "parameter_based_device_usage";
    private static final String USER_INTERACTION_NODE_NAME = "user_interactions";
    /**
     * Built from the root reference set up in BaseManager, which is assigned before this field
     * because superclass fields are initialized first.
     */
    private final DatabaseReference aggregateDataDatabaseReference = databaseReference.child(AGGREGATED_DATA_NODE_NAME);

    public AggregatedParameterBasedManager() {
    }

    @Override
    public void insert(Object model, OnCompleteListener onCompleteListener) {
    }

    @Override
    public Task<Void> insert(Object o) {
        return null;
    }

    @Override
    public void update(Object o) {
    }

    @Override
    public void delete(Object o) {
    }

    @Override
    public void read() {
    }

    /**
     * Each map entry is its own setValue at uuid/mac/key, so stored keys missing from the map stay
     * as they are. Example: {a=1, b=2} writes two children and leaves an existing c untouched.
     * Keys must be valid Firebase path segments, since child() rejects characters such as '.' or
     * '#'.
     */
    public void insertParameterBasedAggregatedData(HashMap<String, Object> params) {
        String userUuid = Session.getInstance().getUser().uuid;
        String userMac = Session.getInstance().getUser().getMac();
        if ((!TextUtils.isEmpty(userUuid)) && (!TextUtils.isEmpty(userMac)))
        {

            Logger.DEBUG_LOG(getClass().getName(), " insertion of aggregated data " + params.toString());
            Set<String> keys = params.keySet();
            for (String key : keys) {
                aggregateDataDatabaseReference.
                        child(PARAMETER_BASED_NODE_NAME)
                        .child(userUuid)
                        .child(userMac)
                        .child(key).setValue(params.get(key));
            }
        }

    }

    /**
     * A single read of device_last_synced_at for this user's device; the listener fires once and
     * does not follow later changes.
     */
    public void fetchParameterBasedAggregatedDataLastSyncedAt(ValueEventListener eventListener) {
        String userUuid = Session.getInstance().getUser().uuid;
        String userMac = Session.getInstance().getUser().getMac();
        if ((!TextUtils.isEmpty(userUuid)) && (!TextUtils.isEmpty(userMac)))
            aggregateDataDatabaseReference.
                    child(PARAMETER_BASED_NODE_NAME)
                    .child(userUuid)
                    .child(userMac)
                    .child("device_last_synced_at").addListenerForSingleValueEvent(eventListener);
    }

    /**
     * Same one-time read as the parameter-based one, but in the user_interactions branch.
     */
    public void fetchUserInteractionAggregatedDataLastSyncedAt(ValueEventListener eventListener) {
        String userUuid = Session.getInstance().getUser().uuid;
        String userMac = Session.getInstance().getUser().getMac();
        if ((!TextUtils.isEmpty(userUuid)) && (!TextUtils.isEmpty(userMac)))
            aggregateDataDatabaseReference.
                    child(USER_INTERACTION_NODE_NAME)
                    .child(userUuid)
                    .child(userMac)
                    .child("device_last_synced_at").addListenerForSingleValueEvent(eventListener);
    }

    public void insertUserInteractionAggregatedData(HashMap<String, Object> params) {
        String userUuid = Session.getInstance().getUser().uuid;
        String userMac = Session.getInstance().getUser().getMac();
        if ((!TextUtils.isEmpty(userUuid)) && (!TextUtils.isEmpty(userMac)))
        {
            Logger.DEBUG_LOG(getClass().getName(), " insertion of aggregated data " + params.toString());
            Set<String> keys = params.keySet();
            for (String key : keys) {
                aggregateDataDatabaseReference.
                        child(USER_INTERACTION_NODE_NAME)
                        .child(userUuid)
                        .child(userMac)
                        .child(key).setValue(params.get(key));
            }
        }

    }

    /**
     * Needs only the uuid and writes outside any MAC level; setValue replaces the whole
     * current_customization_parameters node with the map.
     */
    public void insertCurrentCustomizationData(HashMap<String, Object> map) {
        String userUuid = Session.getInstance().getUser().uuid;
        if (TextUtils.isEmpty(userUuid)) return;
        aggregateDataDatabaseReference.
                child(PARAMETER_BASED_NODE_NAME)
                .child(userUuid)
                .child("current_customization_parameters")
                .setValue(map);
    }
}
