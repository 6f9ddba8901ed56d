/*
 * Checks the rules of RateAppManager.INSTANCE against the RateApp record stored through EmbrPrefs.
 * The usage check passes once three uses are recorded, and a record of uses 7, 1 and 0 days ago
 * fails it until one more use drops the oldest. A refusal or a pairing failure blocks while it is
 * within the limit: a refusal six days and 23 hours old still counts, while a pairing failure
 * exactly seven days old does not. The store-visit flag reads back what was last set.
 */
package com.apps.embr.wristify.ui.dialogs.rateapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The rules DashboardActivity asks before the rate-app prompt, over what RateApp stores in prefs.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RateAppManager rules = RateAppManager.INSTANCE;

    @Test
    public void promptNeedsThreeUsesWithinSevenDays() {
        // Robolectric gives each test a fresh application with empty shared preferences, so no
        // uses are stored at first.
        assertFalse(rules.isAppUsedInTimeLimit(context));
        rules.updateUsedApp(context);
        rules.updateUsedApp(context);
        // Two uses are not enough; the third one below makes the check pass.
        assertFalse(rules.isAppUsedInTimeLimit(context));
        rules.updateUsedApp(context);
        assertTrue(rules.isAppUsedInTimeLimit(context));

        RateApp rateApp = new RateApp();
        // The 7-day-old use is already outside the limit by the time the check runs, so only two
        // of the three count.
        rateApp.setUseAppTime(daysAgo(7));
        rateApp.setUseAppTime(daysAgo(1));
        rateApp.setUseAppTime(daysAgo(0));
        EmbrPrefs.saveRateApp(context, rateApp);
        assertFalse(rules.isAppUsedInTimeLimit(context));
        // A fourth use replaces the oldest of the three kept.
        rules.updateUsedApp(context);
        // After the update the kept uses are 1 day ago, today and now, all within seven days.
        assertTrue(rules.isAppUsedInTimeLimit(context));
    }

    @Test
    public void refusalPairingFailureAndStoreVisitBlockThePrompt() {
        assertFalse(rules.isRefusedToRateInTimeLimit(context));
        assertFalse(rules.isPairedFailedInTimeLimit(context));
        rules.setLastTimeRefusedToRate(context);
        rules.setLastTimePairingFailed(context);
        assertTrue(rules.isRefusedToRateInTimeLimit(context));
        assertTrue(rules.isPairedFailedInTimeLimit(context));

        RateApp rateApp = EmbrPrefs.getRateApp(context);
        // daysAgo(7) plus one hour is six days and 23 hours ago, which is still inside the limit.
        rateApp.setLastTimeRefusedToRate(daysAgo(7) + TimeUnit.HOURS.toMillis(1));
        // Exactly seven days ago, plus the milliseconds that pass before the check, is already
        // past the limit.
        rateApp.setLastTimePairingFailed(daysAgo(7));
        EmbrPrefs.saveRateApp(context, rateApp);
        assertTrue(rules.isRefusedToRateInTimeLimit(context));
        assertFalse(rules.isPairedFailedInTimeLimit(context));

        assertFalse(rules.isPlayStoreVisited(context));
        rules.setPlayStoreVisited(context, true);
        assertTrue(rules.isPlayStoreVisited(context));
    }

    private static long daysAgo(int days) {
        // The value is in milliseconds counted back from the current wall-clock time, so it is
        // computed each time it is called.
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }
}
