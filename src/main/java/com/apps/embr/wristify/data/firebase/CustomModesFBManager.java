/*
 * Mirrors a signed-in user's custom cooling and warming modes from custom_modes/{uid}/modes_list
 * into public static lists and last-selected ids. insertMode writes one mode field by field and
 * then calls fetchCustomModesList. That method reads the list once, rebuilds the cached lists and
 * ids (or clears them when the node is empty) and then reports to the optional OnSaveListener.
 * updateLastSelected changes the cached id and the stored id together. The cache is static, so
 * every caller in the process shares it until resetStaticMembers or the next fetch changes it.
 */
package com.apps.embr.wristify.data.firebase;

import androidx.annotation.NonNull;

import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.data.model.UxProjectProperties.ModesData;
import com.apps.embr.wristify.ui.devicescreen.model.CustomModesListWrapper;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CustomModesFBManager extends BaseManager<Object> {
    /**
     * Created lazily by getInstance on its first call and then kept for the life of the process.
     */
    private static CustomModesFBManager INSTANCE;
    private static final String NODE_NAME = "custom_modes";
    private static final String MODES_LIST_NODE_NAME = "modes_list";
    /**
     * Used only by getLastSelectedNode; updateLastSelected writes its ids into modes_list instead,
     * where fetchCustomModesList reads them back.
     */
    private static final String LAST_SELECTED_MODE_NODE_NAME = "last_selected";
    /**
     * Process-wide caches filled by fetchCustomModesList; they are public and mutable, so every
     * class sees the same lists and ids.
     */
    public static ArrayList<UxProjectProperties.ModesData> customCoolingModes = new ArrayList<>();
    public static ArrayList<UxProjectProperties.ModesData> customWarmingModes = new ArrayList<>();
    public static String customCoolingLastSelectedId;
    public static String customWarmingLastSelectedId;

    private CustomModesFBManager() {
    }

    public static CustomModesFBManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CustomModesFBManager();
        return INSTANCE;
    }

    public DatabaseReference getModeListNode() {
        return getUserNode().child(MODES_LIST_NODE_NAME);
    }

    private DatabaseReference getUserNode() {
        // Needs a signed-in Firebase user, as the uid is read on each call; paths therefore follow
        // whoever is signed in at that moment.
        return databaseReference.child(NODE_NAME).child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    public DatabaseReference getLastSelectedNode() {
        return getUserNode().child(LAST_SELECTED_MODE_NODE_NAME);
    }


    @Override
    public void insert(Object model, OnCompleteListener onCompleteListener) {
    }

    @Override
    public Task<Void> insert(Object modesData) {
        return null;
    }

    /**
     * Writes modes_list/{modeType}/{modeId}/{key} one entry at a time, so stored fields missing
     * from the map stay. The re-fetch starts without waiting for these writes to finish.
     */
    public void insertMode(long modeId, String modeType, HashMap<String, Object> map, OnSaveListener onSaveListener) {
        DatabaseReference child = getModeListNode().child(modeType).child(String.valueOf(modeId));
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            Object value = map.get(key);
            child.child(key).setValue(value);
        }
        fetchCustomModesList(onSaveListener);
    }

    public void fetchCustomModesList(OnSaveListener onSaveListener) {
        getModeListNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty node yields null here, and then the cached lists and ids are cleared.
                CustomModesListWrapper list = snapshot.getValue(CustomModesListWrapper.class);
                // Lists are rebuilt before the ids are set, so both come from the same snapshot.
                if (list != null) {
                    generateCustomModeLists(list);
                    setLastSelectedCooling(list.getCooling_custom_mode_id());
                    setLastSelectedWarming(list.getWarming_custom_mode_id());
                } else {
                    resetStaticMembers();
                }
                // Success is reported after the cache changes, including when the node was empty
                // and the cache was cleared.
                if (onSaveListener != null)
                    onSaveListener.onSaveSuccess();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read the cache keeps its previous contents.
                if (onSaveListener != null)
                    onSaveListener.onSaveFailure();
            }
        });
    }

    private void setLastSelectedWarming(String warming_custom_mode_id) {
        customWarmingLastSelectedId = warming_custom_mode_id;
    }

    private void setLastSelectedCooling(String cooling_custom_mode_id) {
        customCoolingLastSelectedId = cooling_custom_mode_id;
    }


    public interface OnSaveListener {
        void onSaveSuccess();

        void onSaveFailure();
    }

    /**
     * Clears and refills each list, skipping null and deleted modes; the order follows HashMap
     * iteration, not the stored order. Example: cooling {1=A, 2=B marked deleted} gives [A].
     */
    private void generateCustomModeLists(CustomModesListWrapper list) {
        HashMap<String, ModesData> cooling = list.getCooling();
        customCoolingModes.clear();
        Set<String> keySet = cooling.keySet();
        for (String key : keySet) {
            ModesData modesData = cooling.get(key);
            if (isModeAddAble(modesData))
                customCoolingModes.add(modesData);
        }

        HashMap<String, ModesData> warming = list.getWarming();
        customWarmingModes.clear();
        keySet = warming.keySet();
        for (String key : keySet) {
            ModesData modesData = warming.get(key);
            if (isModeAddAble(modesData))
                customWarmingModes.add(modesData);
        }

        Logger.LOG_I("generateModesArray ", "customCoolingModes.size " + customCoolingModes.size());
        Logger.LOG_I("generateModesArray ", "customWarmingModes.size " + customWarmingModes.size());

    }

    private boolean isModeAddAble(ModesData modesData) {
        return modesData != null && !modesData.isModeDeleted();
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
     * Type 2 means warming and every other value means cooling, e.g. 1 writes
     * cooling_custom_mode_id. The cached id changes before the remote write, so readers of the
     * static field see the new id at once.
     */
    public void updateLastSelected(String id, int modeType) {
        String key;
        // 2 = warming mode
        if (modeType == 2) {
            setLastSelectedWarming(id);
            key = "warming_custom_mode_id";
        } else {
            setLastSelectedCooling(id);
            key = "cooling_custom_mode_id";
        }
        getModeListNode().child(key).setValue(id);
    }

    /**
     * Also called by fetchCustomModesList when the stored list is empty.
     */
    public void resetStaticMembers() {
        customCoolingModes.clear();
        customWarmingModes.clear();
        customCoolingLastSelectedId = null;
        customWarmingLastSelectedId = null;
    }

}
