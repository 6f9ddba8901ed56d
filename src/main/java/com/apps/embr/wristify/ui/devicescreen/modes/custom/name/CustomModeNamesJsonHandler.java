/*
 * Stores the list of custom mode names as a JSON array in one file in the app's files directory.
 * getFromJson reads it through getData. If that read fails for any reason, getData falls back to
 * an asset of the same name and copies it into the files directory, so later reads find the file.
 * saveDataInFile replaces the file with a new list.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom.name;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;

public class CustomModeNamesJsonHandler {
    public static String fileVersion = "1";
    /**
     * Built once when the class loads, so with fileVersion "1" the name is customModeNames1.json;
     * later assignments to fileVersion do not change it.
     */
    private static String fileName = "customModeNames"+ fileVersion +".json";

    public static void saveDataInFile(Context context, ArrayList<String> customModeSet) {
        if (context == null)
            return;

        try {
            String json = new Gson().toJson(customModeSet);
            // FileWriter opens without append, so each save replaces the whole file rather than
            // adding to it.
            try (FileWriter file = new FileWriter(context.getFilesDir().getPath() + "/" + fileName)) {
                file.write(json);
                file.flush();
            }
        } catch (Exception e) {
            // Write errors are only logged, and the caller gets no signal that the list was not
            // stored.
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    private static void saveDataFromAsset( Context context,String data) {
        if (context == null)
            return;

        try (FileWriter file = new FileWriter(context.getFilesDir().getPath() + "/" + fileName)) {
            file.write(data);
            file.flush();
        } catch (Exception e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    public static String getData(Context context) {
        if (context == null)
            return null;

        try {
            File f = new File(context.getFilesDir().getPath() + "/" + fileName);
            try (FileInputStream stream = new FileInputStream(f)) {
                // The buffer is sized by available() and filled by a single read, and the bytes
                // are decoded with the platform default charset.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                return new String(buffer);
            }
        } catch (Exception e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            // A missing file also lands here, so the first read with no saved file copies the
            // packaged asset into the files directory.
            String data = readFromAsset(context);
            saveDataFromAsset(context, data);
            return data;
        }
    }

    private static String readFromAsset(Context context) {
        if (context == null)
            return null;

        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer);

        } catch (Exception ex) {
            ex.printStackTrace();
            // A missing or unreadable asset yields null, which getData returns unchanged.
            return null;
        }
    }

    public static ArrayList<String> getFromJson(Context context) {
        if (context == null)
            return null;

        String data = getData(context);
        // Gson returns null for null input, so the result is null when neither the saved file nor
        // the asset could be read.
        return new Gson().fromJson(data,
                new TypeToken<ArrayList<String>>() {
                }.getType());
    }
}
