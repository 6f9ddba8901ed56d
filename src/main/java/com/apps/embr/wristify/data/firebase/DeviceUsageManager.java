/*
 * Stores and reads one user's wristband usage figures in the Firebase Realtime Database, all under
 * device_usage/<uid>,<mac>. The key is built from the signed-in account and the device address
 * held by Session. The constructor resolves that subtree once and derives fixed child references
 * from it, so every later read and write targets the same user and device for the object's
 * lifetime. Hourly and weekly time-resolved figures land at
 * <mode>/<period>/<warming|cooling>/<field>, wave forms go into the same hourly, weekly or monthly
 * branches, and session JSON goes into the matching *_session branches. Most write methods discard
 * the Task that setValue returns, so nothing orders one write after another.
 */
package com.apps.embr.wristify.data.firebase;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.TimeResolveDataContainer;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceUsageManager extends BaseManager<Object> {

    private static final String DEVICE_USAGE_NODE = "device_usage";
    public static final String HOURLY = "hourly";
    public static final String WEEKLY = "weekly";
    public static final String MONTHLY = "monthly";
    public static final String LAST_SYNC_APP_TO_SERVER = "last_sync_app_to_server";
    public static final String HOURLY_SESSION = "hourly_session";
    public static final String WEEKLY_SESSION = "weekly_session";
    public static final String MONTHLY_SESSION = "monthly_session";


    public static final String AGGREGATED_DATA = "aggregatedData";
    public static final String TIME_ZONE = "timezone";

    private final DatabaseReference deviceUsage;
    private final DatabaseReference lastSyncNode;
    private final DatabaseReference aggregatedDataNode;

    private final DatabaseReference hourlyNode;
    private final DatabaseReference weeklyNode;
    private final DatabaseReference monthlyNode;

    private final DatabaseReference hourlySessionNode;
    private final DatabaseReference weeklySessionNode;
    private final DatabaseReference monthlySessionNode;

    public static final String DURATION = "duration";
    public static final String SESSION = "session";


    public DeviceUsageManager() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String userRefKey = "";
        // The key is made only when someone is signed in, and Session must then hold a user,
        // because getMac is called on it directly.
        if (user != null) {

            //get user uid for store person level data
            String uuidVal = user.getUid();
            // get registered device mac address
            String mac = Session.getInstance().getUser().getMac();
            // Example: uid "abc" and mac "AA:BB" give the key "abc,AA:BB". Because the references
            // below are fixed, a new object is needed after the account or device changes.
            userRefKey = uuidVal + "," + mac;
        }
        deviceUsage = databaseReference.child(DEVICE_USAGE_NODE).child(userRefKey);
        lastSyncNode = deviceUsage.child(LAST_SYNC_APP_TO_SERVER);
        aggregatedDataNode = deviceUsage.child(AGGREGATED_DATA);
        hourlyNode = deviceUsage.child(HOURLY);
        weeklyNode = deviceUsage.child(WEEKLY);
        monthlyNode = deviceUsage.child(MONTHLY);

        hourlySessionNode = deviceUsage.child(HOURLY_SESSION);
        weeklySessionNode = deviceUsage.child(WEEKLY_SESSION);
        monthlySessionNode = deviceUsage.child(MONTHLY_SESSION);
    }

    /**
     * Each call writes the whole model under aggregatedData/<current sync time in seconds>, so two
     * calls with the same sync second replace each other. The caller can wait on the returned
     * Task.
     */
    public Task<Void> insertAggregatedData(Object model) {
        Logger.DEBUG_LOG("insertAggregatedData", model.toString());
        String key = "" + WristifyDeviceModel.getInstance().getCurrentSyncTimeinSeconds();
        return aggregatedDataNode.child(key).setValue(model);

    }

    @Override
    public void insert(Object model, OnCompleteListener onCompleteListener) {

    }

    @Override
    public Task<Void> insert(Object model) {

        // setValue replaces everything under the user's device_usage node, including the hourly,
        // weekly, session, time zone and last sync children written by the other methods.
        return deviceUsage.setValue(model);
    }

    /**
     * nodeType must be HOURLY, WEEKLY or MONTHLY; any other value writes nothing, and a null
     * nodeType throws, because switching on a null String throws. The map is emptied as it is
     * written.
     */
    public void insertWaveForm(String nodeType, String parentKey, String key, Map mapWaveForm) {
        if (mapWaveForm != null) {
            Logger.LOG_E("insertWaveForm ", " node " + nodeType + "\nparentKey " + parentKey + "\nkey " + key + "\nvalue " + mapWaveForm.size());

            switch (nodeType) {
                case HOURLY:

                    traverseAndInsertWaveForms(hourlyNode, parentKey, key, mapWaveForm);
                    break;
                case WEEKLY:
                    traverseAndInsertWaveForms(weeklyNode, parentKey, key, mapWaveForm);
                    break;
                case MONTHLY:
                    traverseAndInsertWaveForms(monthlyNode, parentKey, key, mapWaveForm);
                    break;
            }

        }
    }

    /**
     * Each entry gets its own setValue at <branch>/<key>/<existedKeyValue>/<entry key> and is then
     * removed through the iterator, which leaves the caller's map empty afterwards. Entry keys
     * must be Strings, or the cast throws ClassCastException.
     */
    private void traverseAndInsertWaveForms(DatabaseReference dataModel, String key, String existedKeyValue, Map mapWaveForm) {
        Iterator it = mapWaveForm.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            dataModel.child(key).child(existedKeyValue).child((String) pair.getKey()).setValue(pair.getValue());
            it.remove();
        }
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

    /**
     * Overwrites the single last_sync_app_to_server value, which is the node that
     * fetchLastSyncedData observes.
     */
    public void insertLastSync(String lastSyncDate) {
        lastSyncNode.setValue(lastSyncDate);
    }

    /**
     * Stored as the timezone child, beside the usage branches.
     */
    public void insetTimeZone(String timezon) {
        deviceUsage.child(TIME_ZONE).setValue(timezon);
    }

    /**
     * Reads device_usage/<user>/<year> once, so the listener gets either one onDataChange with
     * that subtree or onCancelled.
     */
    public void getDeviceUsage(String year, ValueEventListener onResultListener) {
        if (deviceUsage == null) {
            onResultListener.onCancelled(null);
            return;
        }
        deviceUsage.child(year).addListenerForSingleValueEvent(onResultListener);

    }

    /**
     * Works the same way as getDeviceUsage: the key selects any direct child of the user's node
     * for a one-shot read.
     */
    public void getDeviceUsageWeekly(String key, ValueEventListener onResultListener) {

        if (deviceUsage == null) {
            onResultListener.onCancelled(null);
            return;
        }
        deviceUsage.child(key).addListenerForSingleValueEvent(onResultListener);

    }

    /**
     * One-shot read of the user's whole usage subtree.
     */
    public void fetchAllData(ValueEventListener onResultListener) {
        if (deviceUsage == null) {
            Logger.LOG_E("fetchAllData ", "deviceUsage == null");
            return;
        }
        deviceUsage.addListenerForSingleValueEvent(onResultListener);
    }

    /**
     * Unlike the other reads, this listener stays registered and fires again on every later change
     * to the last sync value.
     */
    public void fetchLastSyncedData(ValueEventListener onResultListener) {
        lastSyncNode.addValueEventListener(onResultListener);
    }


    /**
     * mode picks hourly_session, weekly_session or monthly_session, and the JSON text is stored as
     * a string under that branch's date key, replacing any earlier value for the same date. Any
     * other mode returns null rather than a Task, so callers must check the result before adding
     * listeners. A null mode throws when switched on.
     */
    public Task<Void> insertSessison(String mode, String date, String sessionJsonString) {

        DatabaseReference databaseRef = null;
        switch (mode) {
            case HOURLY:
                databaseRef = hourlySessionNode;
                break;
            case WEEKLY:
                databaseRef = weeklySessionNode;
                break;
            case MONTHLY:
                databaseRef = monthlySessionNode;
                break;
            default:
                return null;
        }
        return databaseRef.child(date).setValue(sessionJsonString);

    }

    /**
     * Each map key becomes the hour node name through its decimal text, so 13L is written under
     * hourly/13. For each container, the warming and cooling halves are written only when present,
     * with three values each (toffset_avg, duration, session), which makes up to six writes per
     * hour. Containers must be non-null. The firmware version is written once after the loop, even
     * for an empty map.
     */
    public void insertTimeResolvedHourlyData(HashMap<Long, TimeResolveDataContainer> hourlyTimeResolvedDatas, long firmwareVersion) {
        String hour, mode, timeOfDay, key;

        for (Long timeKey : hourlyTimeResolvedDatas.keySet()) {
            hour = (String.valueOf(timeKey));

            TimeResolveDataContainer timeResolvedDataContainer = hourlyTimeResolvedDatas.get(timeKey);


            if (timeResolvedDataContainer.getWarmingTimeResolvedData() != null) {
                mode = HOURLY;
                timeOfDay = "warming";
                // inserting warming data
                key = "toffset_avg";
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getAvgTOffsetValue());
                key = DURATION;
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getDurationValue());
                key = SESSION;
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getSessionValue());
            }
            if (timeResolvedDataContainer.getCoolingTimeResolvedData() != null) {
                mode = HOURLY;
                timeOfDay = "cooling";
                // inserting cooling data
                key = "toffset_avg";
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getAvgTOffsetValue());
                key = DURATION;
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getDurationValue());
                key = SESSION;
                setValueOnFirebase(mode, hour, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getSessionValue());
            }

        }
        deviceUsage.child("firmware_version").setValue(Long.valueOf(firmwareVersion));
    }

    /**
     * Uses the same layout as the hourly method, keyed by the week string as given, and does not
     * write the firmware version.
     */
    public void insertTimeResolvedWeeklyData(HashMap<String, TimeResolveDataContainer> weeklyTimeResolvedDatas) {

        String weekDate = null, mode, timeOfDay, key;
        for (String weekKey : weeklyTimeResolvedDatas.keySet()) {
            weekDate = weekKey;
            TimeResolveDataContainer timeResolvedDataContainer = weeklyTimeResolvedDatas.get(weekKey);


            if (timeResolvedDataContainer.getWarmingTimeResolvedData() != null) {
                mode = WEEKLY;
                timeOfDay = "warming";
                // inserting warming data
                key = "toffset_avg";
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getAvgTOffsetValue());
                key = DURATION;
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getDurationValue());
                key = SESSION;
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getWarmingTimeResolvedData().getSessionValue());
            }
            if (timeResolvedDataContainer.getCoolingTimeResolvedData() != null) {
                mode = WEEKLY;
                timeOfDay = "cooling";
                // inserting cooling data
                key = "toffset_avg";
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getAvgTOffsetValue());
                key = DURATION;
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getDurationValue());
                key = SESSION;
                setValueOnFirebase(mode, weekDate, timeOfDay, key, timeResolvedDataContainer.getCoolingTimeResolvedData().getSessionValue());
            }

        }
    }

    /**
     * A single leaf write that replaces only <mode>/<parentKey>/<timeOfDay>/<key>, so sibling
     * fields of the same period keep their values.
     */
    private void setValueOnFirebase(String mode, String parentKey, String timeOfDay, String key, String value) {
        deviceUsage.child(mode).child(parentKey).child(timeOfDay).child(key).setValue(value);
    }


}
