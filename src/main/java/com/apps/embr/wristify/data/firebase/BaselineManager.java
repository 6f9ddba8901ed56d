/*
 * Saves and reads a user's cooling and warming baseline maps under baseline/{uid} in Firebase
 * Realtime Database. The uid is that of the Firebase user signed in when the instance is built.
 * The generic operations inherited from BaseManager are empty.
 */
package com.apps.embr.wristify.data.firebase;

import com.apps.embr.wristify.data.model.BaseLine;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class BaselineManager extends BaseManager<BaseLine> {

    private String BASELINE_NODE = "baseline";
    /**
     * Child names under the user's baseline node, public so code reading the snapshot can use the
     * same keys.
     */
    public static String COOLING = "cooling";
    public static String WARMING = "warming";

    public static String COUNT = "count";
    public static String DURATION = "duration";
    public static String SESSION = "sessions";
    private final DatabaseReference baselineDataBaseReference;

    public BaselineManager() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uuid = "";
        if (currentUser != null)
            uuid = currentUser.getUid();
        // The path is fixed here, so an instance created before sign-in or before a user switch
        // keeps its old path; build a new one after the user changes.
        baselineDataBaseReference = databaseReference.child(BASELINE_NODE).child(uuid);
    }

    @Override
    public void insert(BaseLine model, OnCompleteListener onCompleteListener) {
    }

    @Override
    public Task<Void> insert(BaseLine model) {
        return null;
    }

    /**
     * Each side is written only when its map has entries, and setValue replaces that whole side.
     * Example: a null warming map writes cooling only and leaves stored warming data as it was.
     */
    public void insert(HashMap<String, String> coolingBaseLine, HashMap<String, String> warmingBaseLine)
    {
        if (coolingBaseLine != null && !coolingBaseLine.isEmpty())
            baselineDataBaseReference.child(COOLING).setValue(coolingBaseLine);
        if (warmingBaseLine != null && !warmingBaseLine.isEmpty())
            baselineDataBaseReference.child(WARMING).setValue(warmingBaseLine);
    }

    @Override
    public void update(BaseLine model) {
    }

    @Override
    public void delete(BaseLine model) {
    }

    @Override
    public void read() {
    }


    /**
     * Reads the whole node once, cooling and warming together.
     */
    public void fetchBaseLineData(ValueEventListener onValueDataChange) {
        baselineDataBaseReference.addListenerForSingleValueEvent(onValueDataChange);
    }
}
