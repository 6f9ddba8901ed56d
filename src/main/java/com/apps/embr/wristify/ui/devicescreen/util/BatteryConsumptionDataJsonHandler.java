package com.apps.embr.wristify.ui.devicescreen.util;

import android.content.Context;
import android.util.Log;

import com.apps.embr.wristify.data.model.BatteryConsumption;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

public class BatteryConsumptionDataJsonHandler {
    public static String fileVersionn = "1";
    /**
     * The version is part of the file name. Changing fileVersionn makes getData miss the old stored
     * file and reseed from the asset with the new name.
     */
    private static String fileName = "batteryConsumption" + fileVersionn + ".json";

    /**
     * Overwrites the whole stored file, and write errors are only logged. A null object
     * is stored as the JSON text "null".
     */
    public static void saveDataInFile(Context mContext, BatteryConsumption batteryConsumption) {
        if (mContext == null) // No context was set yet
        {
            return;
        }

        try {
            String data = new Gson().toJson(batteryConsumption);
            try (FileWriter fw = new FileWriter(mContext.getFilesDir().getPath() + "/" + fileName)) {
                fw.write(data);
                fw.flush();
            }
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    private static void saveDataFromAsset(Context mContext, String data) {
        if (mContext == null) // No context was set yet
        {
            return;
        }

        try (FileWriter fw = new FileWriter(mContext.getFilesDir().getPath() + "/" + fileName)) {
            fw.write(data);
            fw.flush();
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the stored JSON. On any read failure, including a missing file on first run, it
     * returns the bundled asset and copies it to storage. Returns null if neither can be read.
     */
    private static String getData(Context mContext) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }

        String data;
        try {
            File file = new File(mContext.getFilesDir().getPath() + "/" + fileName);
            try (FileInputStream newFile = new FileInputStream(file)) {
                // available() is taken as the full file length, and the file is read in one call.
                byte[] file_bytes = new byte[newFile.available()];
                newFile.read(file_bytes);
                return new String(file_bytes);
            }
        } catch (Exception e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());

            // Fall back to the bundled asset and store it for next time
            data = readFromAsset(mContext);
            saveDataFromAsset(mContext,data);
        }
        return data;
    }

    private static String readFromAsset(Context mContext) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }
        try {
            InputStream inputStream = null;
            inputStream = mContext.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static BatteryConsumption getPropertiesFromJson(Context mContext) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }
        String json = getData(mContext);
        // Gson gives null for null JSON, so callers must handle a null result.
        BatteryConsumption batteryConsumption = new Gson().fromJson(json, BatteryConsumption.class);
        return batteryConsumption;
    }

}
