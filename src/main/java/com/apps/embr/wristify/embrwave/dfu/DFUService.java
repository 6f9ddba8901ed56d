package com.apps.embr.wristify.embrwave.dfu;

import android.app.Activity;

import com.apps.embr.wristify.BuildConfig;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that DFUManager starts. Tapping its notification opens the dashboard,
 * where the update dialog is shown.
 */
public class DFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DashboardActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
