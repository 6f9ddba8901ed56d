// Stand-in for Crashlytics (com.crashlytics.android), a crash reporting service: plain, what would
// be reported is written to the log (tag Crashlytics) instead.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private final CrashlyticsCore core;
    private String userIdentifier;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * Logged only once Fabric.with has started Crashlytics, and only while reporting is enabled.
     */
    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = started("logException");
        if (crashlytics != null && !crashlytics.core.isDisabled()) {
            // The throwable only goes to the log, with the user shown as null until
            // setUserIdentifier runs; the real kit records it as a non-fatal report to upload.
            Log.w(TAG, "non-fatal for user " + crashlytics.userIdentifier, throwable);
        }
    }

    public static void setUserIdentifier(String identifier) {
        Crashlytics crashlytics = started("setUserIdentifier");
        if (crashlytics != null) {
            crashlytics.userIdentifier = identifier;
        }
    }

    private static Crashlytics started(String method) {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics == null) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics." + method);
        }
        return crashlytics;
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
