package com.apps.embr.wristify.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.apps.embr.wristify.BuildConfig;
import com.apps.embr.wristify.application.AppState;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers shared by screens, parsers and services.
 */
public class WristifyUtil {

    private static final int MIN_AGE = 13;
    private static final int MAX_AGE = 120;

    /**
     * Number text as a long; null, empty or non-numeric text gives 0. Decimal text such as "35.0"
     * is truncated.
     */
    public static long getValidValue(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) getValidDoubleValue(value);
        }
    }

    public static double getValidDoubleValue(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * true: the store app's page for this app; false: the same page on the web, for phones
     * without the store app.
     */
    public static Intent getPlayStoreUrl(boolean storeApp) {
        String url = (storeApp ? "market://details?id=" : "https://play.google.com/store/apps/details?id=")
                + BuildConfig.APPLICATION_ID;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Extras of a tapped app-update notification carry NOTIFICATION_TYPE "1".
     */
    public static boolean isAppUpdateNotification(Bundle bundle) {
        return bundle != null && "1".equals(bundle.getString(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE));
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) EmbrApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * BLE scanning needs the fine location permission; true while it is not granted.
     */
    public static boolean isLocationPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(EmbrApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when there is no user or the user's stored MAC is not a valid Bluetooth address.
     */
    public static boolean isMacInValid() {
        User user = Session.getInstance().getUser();
        if (user == null) return true;
        String mac = user.macUpperCase();
        return mac == null || !BluetoothAdapter.checkBluetoothAddress(mac);
    }

    /**
     * Device waveform 7 is cooling; blob waveforms 2, 3 and 5 are cooling too.
     */
    public static boolean isCoolingWaveForm(int waveForm) {
        return waveForm == 7 || waveForm == 2 || waveForm == 3 || waveForm == 5;
    }

    /**
     * Device waveform 6 is warming; blob waveforms 0, 1 and 4 are warming too.
     */
    public static boolean isWarmingWaveForm(int waveForm) {
        return waveForm == 6 || waveForm == 0 || waveForm == 1 || waveForm == 4;
    }

    /**
     * "cooling" or "warming" for analytics; empty for any other waveform.
     */
    public static String getModeTypeFromWave(int waveForm) {
        if (isCoolingWaveForm(waveForm)) return "cooling";
        if (isWarmingWaveForm(waveForm)) return "warming";
        return "";
    }

    public static boolean isAppStateNormal() {
        return EmbrApplication.getAppState() == AppState.NORMAL;
    }

    /**
     * First letter in upper case, the rest unchanged.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static CharSequence getColoredString(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system defines none.
     */
    public static int getNavbarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isValidEmailAddress(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Four digits giving an age from MIN_AGE to MAX_AGE this year.
     */
    public static boolean isValidBirthYear(String birthYear) {
        if (birthYear == null || !birthYear.matches("\\d{4}")) return false;
        int age = getAge(birthYear);
        return age >= MIN_AGE && age <= MAX_AGE;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Age reached this calendar year.
     */
    public static int getAge(String birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthYear.trim());
    }

    /**
     * Phone maker and model, e.g. "Google Pixel 4".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) return capitalize(model);
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Calendar.DAY_OF_WEEK of today: Sunday 1 to Saturday 7.
     */
    public static int getCurrentDayNumber() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Weekday name for a Calendar.DAY_OF_WEEK number, e.g. 1 gives "Sunday".
     */
    public static String getDayName(int dayNumber) {
        return DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays()[dayNumber];
    }

    /**
     * Versions are numbers (e.g. "31" or "31.2"); non-numeric text throws NumberFormatException.
     * A newer version is installable; another older one only when the build allows downgrades.
     */
    public static boolean isFirmwareInstallable(String currentVersion, String newVersion) {
        double current = Double.parseDouble(currentVersion);
        double latest = Double.parseDouble(newVersion);
        if (BuildConfig.LOWER_FIRMWARE_VERSION_ALLOWED) return latest != current;
        return latest > current;
    }
}
