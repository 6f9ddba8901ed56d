/*
 * Base for dashboard pager pages. On attach it captures the host's dashboard and pager callbacks,
 * and it declares hooks for page scrolling, page selection, toolbar taps and connectivity changes.
 * It loads the last sync time from Firebase into WristifyDeviceModel, using negative codes for
 * missing data. It also classifies battery levels, where -1 means charging and -2 means charged.
 */
package com.apps.embr.wristify.ui.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.apps.embr.wristify.data.firebase.DeviceUsageManager;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.dashboard.DashboardActivityInterface;
import com.apps.embr.wristify.ui.widgets.CustomViewPager;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.Logger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public abstract class DashboardBaseFragment extends BaseFragment {

    private DashboardActivityInterface dashboardActivityInterface;
    private CustomViewPager.CustomViewPagerCallBack customViewPagerCallBack;

    public abstract void onPageScrolling(boolean isScrolling);

    public abstract void onPageSelected();

    public abstract void onToolBarTap();

    public abstract void onInternetChanged(boolean isAvailable);

    /**
     * No-op by default. Pages that show the sync time override it to receive the formatted text
     * from createLastSyncTime.
     */
    public void updateLastSyncTime(String time) {
    }

    /**
     * Each callback is stored only if the host implements it. Otherwise it stays null, and
     * getDashboardActivityInterface returns null.
     */
    public void onAttach(@NonNull Context context) {
        if (context instanceof DashboardActivityInterface) {
            dashboardActivityInterface = (DashboardActivityInterface) context;
        }
        if (context instanceof CustomViewPager.CustomViewPagerCallBack) {
            customViewPagerCallBack = (CustomViewPager.CustomViewPagerCallBack) context;
        }
        super.onAttach(context);
    }

    protected DashboardActivityInterface getDashboardActivityInterface() {
        return dashboardActivityInterface;
    }

    private CustomViewPager.CustomViewPagerCallBack getCustomViewPagerCallBack() {
        return customViewPagerCallBack;
    }

    /**
     * Passes isEnable unchanged to disableScroll. Does nothing when the host has no pager
     * callback.
     */
    public void disableEnableScroll(boolean isEnable) {
        if (getCustomViewPagerCallBack() != null) {
            getCustomViewPagerCallBack().disableScroll(isEnable);
        }
    }


    /**
     * Reads the last synced value asynchronously and writes it to WristifyDeviceModel rather than
     * returning it. Callers must read the model after the listener fires.
     */
    protected void fetchLastSyncTime() {
        Logger.DEBUG_LOG(getClass().getName(), "fetchLastSyncTime ");
        new DeviceUsageManager().fetchLastSyncedData(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Logger.LOG_E("fetchLastSyncTime", " onDataChange " + dataSnapshot.toString());
                WristifyDeviceModel wristifyDeviceModel = WristifyDeviceModel.getInstance();
                if (dataSnapshot.exists()) {
                    String time = (String) dataSnapshot.getValue();
                    // An empty stored value is recorded as -2, so it stays distinct from a missing
                    // node.
                    if (TextUtils.isEmpty(time)) {
                        wristifyDeviceModel.setLastSyncedTime(-2);
                    } else {
                        // The stored value must be a numeric string for Long.parseLong.
                        wristifyDeviceModel.setLastSyncedTime(Long.parseLong(time));
                    }
                } else {
                    Logger.LOG_E("fetchLastSyncTime", " NOT_EXISTS");
                    // A missing node is recorded as -3.
                    wristifyDeviceModel.setLastSyncedTime(-3);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Logger.LOG_E("fetchLastSyncTime", " onCancelled " + databaseError.getMessage());
            }
        });
    }

    /**
     * Formats the timestamp with DateUtils and hands the text to the page's updateLastSyncTime
     * override.
     */
    protected void createLastSyncTime(long timeStamp) {
        String time = DateUtils.getSynTimeFormat(timeStamp);
        updateLastSyncTime(time);
    }

    /**
     * High means at least 80 and not charging. For example, 80 counts as high.
     */
    private boolean isBatteryHigh(int batteryLevel) {
        return !isBatteryCharging(batteryLevel) && batteryLevel >= 80;
    }

    /**
     * Whatever is not charging, low or high, so 21 to 79 counts as medium. For example, 50 passes
     * all three checks. -2 is low because -2 <= 20, so it is not medium.
     */
    protected boolean isBatteryMedium(int batteryLevel) {
        return (!isBatteryCharging(batteryLevel)) && (!isBatteryLow(batteryLevel)) && (!isBatteryHigh(batteryLevel));
    }

    /**
     * -2 is the code for a fully charged battery.
     */
    protected boolean isBatteryCharged(int batteryLevel) {
        return batteryLevel == -2;
    }

    protected boolean isBatteryCharging(int batteryLevel) {
        return batteryLevel == -1;
    }

    /**
     * Any value up to 20 counts as low, including the codes -1 and -2.
     */
    protected boolean isBatteryLow(int batteryLevel) {
        return batteryLevel <= 20;
    }


}
