package com.apps.embr.wristify.ui.devicescreen.util;

import android.content.Context;

import com.apps.embr.wristify.data.model.BatteryConsumption;
import com.google.gson.Gson;

/**
 * The battery-consumption table, kept like the app properties (UxProjectPropertiesJsonHandler):
 * a stored JSON file, seeded from the bundled asset of the same name.
 */
public class BatteryConsumptionDataJsonHandler {
    public static String fileVersionn = "1";
    /**
     * The version is part of the file name. Changing fileVersionn makes getData miss the old stored
     * file and reseed from the asset with the new name.
     */
    private static String fileName = "batteryConsumption" + fileVersionn + ".json";

    /**
     * Overwrites the whole stored file, and write errors are only logged.
     */
    public static void saveDataInFile(Context mContext, BatteryConsumption batteryConsumption) {
        if (mContext == null) // No context was set yet
        {
            return;
        }
        UxProjectPropertiesJsonHandler.saveDataFromAsset(mContext, fileName, new Gson().toJson(batteryConsumption));
    }

    public static BatteryConsumption getPropertiesFromJson(Context mContext) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }
        // Gson gives null for null JSON, so callers must handle a null result.
        return new Gson().fromJson(UxProjectPropertiesJsonHandler.getData(mContext, fileName), BatteryConsumption.class);
    }
}
