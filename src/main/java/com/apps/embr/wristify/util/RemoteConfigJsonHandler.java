package com.apps.embr.wristify.util;

import android.content.Context;
import android.util.Log;

import com.apps.embr.wristify.data.model.RemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

/**
 * Keeps the last activated remote config in a local JSON file, so it can be applied without a
 * connection.
 */
public class RemoteConfigJsonHandler {
    private static String fileName = "remoteConfig.json";

    /**
     * Reads the active values under RemoteConfig's keys. Returns null without a remote config.
     */
    public static RemoteConfig parseRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (firebaseRemoteConfig == null) {
            return null;
        }
        RemoteConfig remoteConfig = new RemoteConfig();
        remoteConfig.setAndroidCurrentVersion(firebaseRemoteConfig.getString(RemoteConfig.androidCurrentVersionKey));
        remoteConfig.setIsSoftUpdateAndroid(firebaseRemoteConfig.getBoolean(RemoteConfig.isSoftUpdateAndroidKey));
        remoteConfig.setMinFirmwareNumForceUpdate(firebaseRemoteConfig.getString(RemoteConfig.minFirmwareNumForceUpdateKey));
        return remoteConfig;
    }

    /**
     * Overwrites the stored file with the active values; write errors are only logged.
     */
    public static void updateLocalJsonFile(Context mContext, FirebaseRemoteConfig firebaseRemoteConfig) {
        RemoteConfig remoteConfig = parseRemoteConfig(firebaseRemoteConfig);
        if (mContext == null || remoteConfig == null) {
            return;
        }
        try (FileWriter fw = new FileWriter(mContext.getFilesDir().getPath() + "/" + fileName)) {
            fw.write(new Gson().toJson(remoteConfig));
            fw.flush();
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the stored values, or null when nothing was stored yet or the file cannot be read.
     */
    public static RemoteConfig getPropertiesFromJson(Context mContext) {
        if (mContext == null) {
            return null;
        }
        File file = new File(mContext.getFilesDir().getPath() + "/" + fileName);
        try (FileInputStream newFile = new FileInputStream(file)) {
            byte[] file_bytes = new byte[(int) file.length()];
            newFile.read(file_bytes);
            return new Gson().fromJson(new String(file_bytes), RemoteConfig.class);
        } catch (Exception e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
        }
        return null;
    }
}
