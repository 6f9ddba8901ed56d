/*
 * Static wrappers around android.util.Log that drop messages unless isLogEnabled is true. The
 * three-argument forms join TAG and METHOD with " :::: ", two-argument forms use TAG, and
 * single-message forms use an empty tag or APP_NAME. EXCEPTION bypasses the flag. FILE_LOG logs
 * through DEBUG_LOG and, when enabled, writes a timestamped line to internal storage through the
 * application.
 */
package com.apps.embr.wristify.util;

import android.util.Log;

import com.apps.embr.wristify.application.EmbrApplication;

public class Logger {

    /**
     * Enables the log output; off by default.
     */
    private static boolean isLogEnabled = false;

    private static final String APP_NAME = "EMBR-WAVE";

    /**
     * Example: TAG "Scanner" and METHOD "connect" log under the tag "Scanner :::: connect".
     */
    public static void LOG_I(String TAG, String METHOD, String LOG_MSG) {
        if (isLogEnabled) {
            Log.i(TAG + " :::: " + METHOD, LOG_MSG);
        }
    }

    public static void LOG_I(String TAG, String LOG_MSG) {
        // A null tag or message returns early, before the enabled check.
        if (LOG_MSG == null || TAG == null) return;
        if (isLogEnabled) {
            Log.i(TAG, LOG_MSG);
        }
    }

    public static void LOG_I(String LOG_MSG) {
        if (LOG_MSG == null) {
            return;
        }
        if (isLogEnabled) {
            Log.i("", LOG_MSG);
        }
    }

    public static void LOG_E(int LOG_MSG) {
        if (isLogEnabled) {
            Log.i("", LOG_MSG + "");
        }
    }

    public static void LOG_E(String TAG, String METHOD, String LOG_MSG) {
        if (LOG_MSG == null || METHOD == null || TAG == null) return;
        if (isLogEnabled) {
            Log.e(TAG + " :::: " + METHOD, LOG_MSG);
        }
    }

    public static void LOG_E(String TAG, String LOG_MSG) {
        if (LOG_MSG == null || TAG == null) return;
        if (isLogEnabled) {
            Log.e(TAG, LOG_MSG);
        }
    }

    public static void LOG_E(String LOG_MSG) {
        if (LOG_MSG == null) {
            return;
        }
        if (isLogEnabled) {
            // The single-message error form tags its output with APP_NAME, while the
            // single-message LOG_I uses an empty tag.
            Log.e(APP_NAME, LOG_MSG);
        }
    }

    public static void LOG_D(String TAG, String METHOD, String LOG_MSG) {
        if (isLogEnabled) {
            Log.d(TAG + " :::: " + METHOD, LOG_MSG);
        }
    }

    public static void LOG_D(String TAG, String LOG_MSG) {
        if (LOG_MSG == null || TAG == null) return;
        if (isLogEnabled) {
            Log.d(TAG, LOG_MSG);
        }
    }

    public static void LOG_D(String LOG_MSG) {
        if (isLogEnabled) {
            Log.d(APP_NAME, LOG_MSG);
        }
    }

    public static void LOG_WTF(String TAG, String METHOD, String LOG_MSG) {
        if (LOG_MSG == null || METHOD == null || TAG == null) return;
        if (isLogEnabled) {
            Log.wtf(TAG + " :::: " + METHOD, LOG_MSG);
        }
    }

    public static void LOG_WTF(String TAG, String LOG_MSG) {
        if (isLogEnabled) {
            Log.wtf(TAG, LOG_MSG);
        }
    }

    public static void EXCEPTION(String TAG, String LOG_MSG, Throwable e) {
        if (LOG_MSG == null || TAG == null) return;
        // Not gated by isLogEnabled, so exceptions reach logcat even when other logging is off;
        // the tag is APP_NAME, a space, then TAG.
        Log.e(APP_NAME + " " + TAG, LOG_MSG, e);
    }

    public static void EXCEPTION(String LOG_MSG) {
        if (LOG_MSG == null) {
            return;
        }
        // Passes an empty TAG and no throwable, giving the tag "EMBR-WAVE " and no stack trace.
        EXCEPTION("", LOG_MSG, null);
    }

    public static void DEBUG_LOG(String TAG, String LOG_MSG) {
        // Returns only when both are null; a null TAG alone still logs under "DEBUG_LOG null",
        // while a null message alone is dropped by LOG_E.
        if (TAG == null && LOG_MSG == null) {
            return;
        }
        LOG_E("DEBUG_LOG " + TAG, LOG_MSG);
    }

    public static void FILE_LOG(String TAG, String LOG_MSG) {
        DEBUG_LOG(TAG, LOG_MSG);
        if (isLogEnabled) {
            // The time is passed in seconds, from currentTimeMillis divided by 1000, and formatted
            // by DateUtils; each call writes one line ending in a newline.
            String tmPm = DateUtils.getFormatDate(System.currentTimeMillis() / 1000, DateUtils.FORMAT_TIME_SECOND);
            EmbrApplication.getContext().writeFileOnInternalStorage(tmPm + " " + TAG + " ==> " + LOG_MSG + "\n");
        }
    }
}
