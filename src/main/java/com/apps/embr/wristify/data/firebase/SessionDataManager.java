/*
 * Logs per-session data for the current user and device under
 * session_by_session_logging/<uuid>/<mac> in the Firebase Realtime Database, and reads back when
 * the device last synced. Both methods read the uuid and mac from the Session user on each call
 * and do nothing when either is empty, so Session must hold a user first.
 */
package com.apps.embr.wristify.data.firebase;

import android.text.TextUtils;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.SessionData;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for Firebase session data insert and query
 */
public class SessionDataManager extends BaseManager<Object> {
    private static final String SESSION_DATA_NODE_NAME = "session_by_session_logging";
    private final DatabaseReference sessionDataDatabaseReference;


    public SessionDataManager(){
        sessionDataDatabaseReference = databaseReference.child(SESSION_DATA_NODE_NAME);
    }

    /**
     * Method to insert Every Session Data to FireBase Cloud
     */
    public void insertSessionData(HashMap<String,Object> sessionDataLive,String currentSessionTime, ArrayList<SessionData> sessionDatas){
        String uuid = Session.getInstance().getUser().uuid;
        String deviceMAC = Session.getInstance().getUser().getMac();
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(deviceMAC)) {
            Logger.DEBUG_LOG(getClass().getName()," insertion of session data "+sessionDataLive.toString());
            // Each map entry becomes its own child write, so it replaces only its own key and
            // leaves other children, including earlier sessions, in place.
            for(String key : sessionDataLive.keySet()){
                Object data = sessionDataLive.get(key);
                sessionDataDatabaseReference.child(uuid).child(deviceMAC).child(key).setValue(data);
            }
            // The list is stored under <currentSessionTime>/sessions, and writing the same session
            // time again replaces that list.
            sessionDataDatabaseReference.child(uuid).child(deviceMAC).child(currentSessionTime).child("sessions").setValue(sessionDatas);
        }
    }

    /**
     * Method to query device_last_synced_at from Firebase
     */
    public void fetchSessionLastSyncedAt(ValueEventListener onResultListener) {

        String uuid = Session.getInstance().getUser().uuid;
        String deviceMAC = Session.getInstance().getUser().getMac();
        // When the uuid or mac is missing, the listener is never called, so a caller waiting on it
        // gets no callback.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(deviceMAC)) {
            sessionDataDatabaseReference.child(uuid).child(deviceMAC).child("device_last_synced_at").addListenerForSingleValueEvent(onResultListener);
        }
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
