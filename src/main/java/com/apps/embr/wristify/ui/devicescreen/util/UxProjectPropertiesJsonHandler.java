/*
 * Stores a UxProjectProperties object as JSON in the app's internal files directory and reads it
 * back. When the stored file cannot be read, it falls back to a bundled asset of the same name.
 * getPropertiesFromJson asks getData for the text and parses it with Gson. getData reads the
 * stored file; on any exception it reads the asset, writes that text to the files directory
 * through saveDataFromAsset so the next read finds it, and returns it. saveDataInFile overwrites
 * the same file, and every method returns early, with null or nothing, when the context is null.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import android.content.Context;
import android.util.Log;

import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

public class UxProjectPropertiesJsonHandler {
    public static String fileVersion = "4";
    /**
     * Built once when the class loads, giving "appProperties4.json"; assigning fileVersion later
     * does not change this name. Raising the version makes reads miss any file stored under the
     * old name and fall back to the asset with the new name.
     */
    private static String fileName = "appProperties"+fileVersion+".json";

    public static void saveDataInFile(Context mContext, UxProjectProperties uxProjectProperties) {
        if (mContext == null) // No context was set yet
        {
            return;
        }

        try {
            String data = new Gson().toJson(uxProjectProperties);
            // FileWriter truncates the existing file, so each save replaces the whole JSON; any
            // failure, including one from Gson, is only logged.
            try (FileWriter fw = new FileWriter(mContext.getFilesDir().getPath() + "/" + fileName)) {
                fw.write(data);
                fw.flush();
            }
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    static void saveDataFromAsset(Context mContext, String fileName, String data) {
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

    public static String getData(Context mContext, String fileName) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }

        String data;
        try {
            File file = new File(mContext.getFilesDir().getPath() + "/" + fileName);
            try (FileInputStream newFile = new FileInputStream(file)) {
                // The buffer is sized from available() and filled with a single read, then decoded
                // with the platform default charset.
                byte[] file_bytes = new byte[newFile.available()];
                newFile.read(file_bytes);
                return new String(file_bytes);
            }
        } catch (Exception e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());

            // Fall back to the bundled asset and store it for next time
            data = readFromAsset(mContext, fileName);
            saveDataFromAsset(mContext, fileName, data);
        }
        return data;
    }

    private static String readFromAsset(Context mContext, String fileName) {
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
            return new String(buffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static UxProjectProperties getPropertiesFromJson(Context mContext) {
        if (mContext == null) // No context was set yet
        {
            return null;
        }
        String json = getData(mContext, fileName);
        // Gson returns null for null input, so a missing file and a missing asset give a null
        // result rather than an exception.
        return new Gson().fromJson(json, UxProjectProperties.class);
    }

}
