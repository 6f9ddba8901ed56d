/*
 * Builds a lookup of date keys for the last seven days from a map whose keys are "MM-dd-yyyy" date
 * strings. parseData sets a cutoff at midnight six days before today, then generateDayKeysArray
 * parses each key, truncates it to midnight, and keeps it if it is on or after the cutoff. A kept
 * key is stored at the slot given by its Calendar.DAY_OF_WEEK. A null or empty map yields null
 * instead of an array.
 */
package com.apps.embr.wristify.ui.deviceusage;

import com.apps.embr.wristify.ui.dashboard.model.WaveFormContainer;
import com.apps.embr.wristify.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DayComparisonHelper {

    /**
     * Parse Hashmap Data to String to compare Two dates
     *
     * @param rawData Hashmap of Raw Data to be parsed
     * @return String Array that represents that last seven days
     */
    static String[] parseData(HashMap<String, WaveFormContainer> rawData) {
        // Stays null when rawData is null or empty, so callers must check for null before
        // indexing.
        String[] data = null;
        if (rawData != null && rawData.size() > 0) {
            final Calendar cal = Calendar.getInstance();
            // Going back six days makes the window seven days including today; for example, if
            // today is a Wednesday the cutoff is the previous Thursday at 00:00.
            cal.add(Calendar.DAY_OF_MONTH, -6);
            clearUnnecessaryCalendarFields(cal);
            data = generateDayKeysArray(rawData, cal.getTime());
        }
        return data;
    }

    private static void clearUnnecessaryCalendarFields(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private static String[] generateDayKeysArray(HashMap<String, WaveFormContainer> rawData, Date calendar) {
        // Length 8 because DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is never
        // written. Two kept keys on the same weekday write the same slot, and the one iterated
        // later replaces the other.
        String[] preparedData = new String[8];
        for (Map.Entry<String, WaveFormContainer> entry :
                rawData.entrySet()) {
            String dateString = entry.getKey();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            try {
                Date date = sdf.parse(dateString);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                clearUnnecessaryCalendarFields(calendar1);
                // Both sides are at midnight, so a key dated on the cutoff day itself compares
                // equal and is kept; later dates also pass.
                if (calendar1.getTime().compareTo(calendar) >= 0) {
                    preparedData[calendar1.get(Calendar.DAY_OF_WEEK)] = dateString;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Logger.EXCEPTION(e.getMessage());
            }
        }
        return preparedData;
    }
}
