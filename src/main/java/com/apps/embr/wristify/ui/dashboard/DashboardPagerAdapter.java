/*
 * Supplies the three dashboard pages, device usage at 0, device screen at 1 and settings at 2, and
 * keeps one cached instance of each for the getters. Before creating a page, it looks for the tag
 * FragmentPagerAdapter gives attached fragments, so a fragment restored by the FragmentManager is
 * adopted instead of duplicated. The listener is told about the device screen and settings pages
 * whenever they are adopted and when they are first created. The usage page is not reported.
 */
package com.apps.embr.wristify.ui.dashboard;

import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.base.DashboardBaseFragment;
import com.apps.embr.wristify.ui.base.DeviceFragment;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.deviceusage.DeviceUsageFragment;
import com.apps.embr.wristify.ui.settings.SettingsFragment;

/**
 * DashboardPagerAdapter class provides the fragment adapter for the dashboard pager
 * of {@link com.apps.embr.wristify.ui.dashboard.DashboardActivity}.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {
    /**
     * Returned by getCount. It must match the FragmentIndex cases, since a position outside 0 to 2
     * makes getItem return null.
     */
    public static final int NUM_FRAGMENTS = 3;

    private DeviceUsageFragment deviceUsageFragment;
    private SettingsFragment settingsFragment;
    private DeviceScreenFragment deviceScreenFragment;

    private FragmentManager mFragmentManager;
    private DashboardPagerListener listener;


    public DashboardPagerAdapter(FragmentManager fm, DashboardPagerListener listener) {
        super(fm);
        mFragmentManager = fm;
        this.listener = listener;
    }

    @Override
    public DashboardBaseFragment getItem(int position) {
        // check to see if fragment exists in FragmentManager first, if it does, reuse.
        String name = makeFragmentName(R.id.dashboard_pager, position);
        // The lookup only succeeds when this adapter serves the view with id dashboard_pager,
        // because the tag is built from that id, not from the real container.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);

        switch (position) {
            case FragmentIndex.DEVICE_USAGE:
                // A fragment found in the manager replaces any cached instance, so the getters
                // point at the one actually shown.
                if (fragment != null) {
                    deviceUsageFragment = (DeviceUsageFragment) fragment;
                } else {
                    // When the manager has no such fragment yet, an already cached instance is
                    // reused, so repeated calls create at most one per page.
                    if (deviceUsageFragment == null) {
                        deviceUsageFragment = DeviceUsageFragment.newInstance();
                    }
                }
                return deviceUsageFragment;
            case FragmentIndex.DEVICE_SCREEN:
                if (fragment != null) {
                    deviceScreenFragment = (DeviceScreenFragment) fragment;
                    // This runs on every call that finds the fragment, and instantiateItem calls
                    // getItem again, so the listener must tolerate hearing about the same fragment
                    // more than once.
                    listener.onDeviceFragmentAdded(deviceScreenFragment);
                } else {
                    if (deviceScreenFragment == null) {
                        deviceScreenFragment = DeviceScreenFragment.newInstance();
                        // The listener is notified when a fragment is created or adopted.
                        listener.onDeviceFragmentAdded(deviceScreenFragment);
                    }
                }
                return deviceScreenFragment;
            case FragmentIndex.SETTINGS:
                if (fragment != null) {
                    settingsFragment = (SettingsFragment) fragment;
                    // Passed to a DeviceFragment parameter, so SettingsFragment must be a
                    // DeviceFragment for this to compile.
                    listener.onDeviceFragmentAdded(settingsFragment);
                } else {
                    if (settingsFragment == null) {
                        settingsFragment = SettingsFragment.newInstance();
                        listener.onDeviceFragmentAdded(settingsFragment);
                    }
                }
                return settingsFragment;
            default:
                return null;
        }

    }

    /**
     * A page restored by the FragmentManager is attached without getItem, so getItem is called
     * here as well to adopt it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The result is ignored. The call only refreshes the cached fields and fires the listener,
        // while the pager still gets the fragment super returned.
        getItem(position);
        return item;
    }

    private static String makeFragmentName(int viewId, int index) {
        // Rebuilds the tag FragmentPagerAdapter gives its fragments. For example, view id 5 and
        // index 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + index;
    }


    /**
     * Each getter returns null until its page has passed through getItem.
     */
    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    public DeviceScreenFragment getDeviceScreenFragment() {
        return deviceScreenFragment;
    }

    public DeviceUsageFragment getDeviceUsageFragment() {
        return deviceUsageFragment;
    }

    @Override
    public int getCount() {
        return NUM_FRAGMENTS;
    }

    /**
     * Lint checks that ints annotated with FragmentIndex take only these three positions.
     */
    @IntDef({ FragmentIndex.DEVICE_USAGE, FragmentIndex.DEVICE_SCREEN, FragmentIndex.SETTINGS })
    public @interface FragmentIndex {
        int DEVICE_USAGE = 0;
        int DEVICE_SCREEN = 1;
        int SETTINGS = 2;
    }

    /**
     * Lets the host learn about device screen and settings fragments as they are created or
     * adopted.
     */
    public interface DashboardPagerListener {
        void onDeviceFragmentAdded(DeviceFragment fragment);
    }
}
