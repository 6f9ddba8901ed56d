/*
 * Hosts the manual pairing screen. On creation it reads which flow launched it, shows the pairing
 * fragment in the container and registers that fragment as a device fragment. The fragment later
 * calls openMainActivity to leave, and the launching flow decides whether that opens the
 * dashboard, opens the BLE screen or returns a result. Back presses that arrive after state is
 * saved are counted and replayed when the activity resumes.
 */
package com.apps.embr.wristify.ui.pairing;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.BLEActivity;
import com.apps.embr.wristify.ui.base.DeviceActivity;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.Logger;

public class ManualBondingActivity extends DeviceActivity {

    /**
     * Flow code from the launch intent. It is -1 when the extra is missing, which falls to the
     * default branch of openMainActivity.
     */
    private int COMING_FLOW;
    /**
     * True from onCreate until onDestroy, so other code can tell whether this screen exists.
     */
    public static boolean IS_ACTIVE;
    /**
     * Back presses that could not pop because state was already saved; onResume pops this many
     * entries and then resets the count.
     */
    private int onBackCounter = 0;
    private static final int TOTAL_DEVICE_FRAGMENTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_bonding);
        IS_ACTIVE = true;
        setUnbinder(ButterKnife.bind(this));
        setComingFlow();
        setManualBondingFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < onBackCounter; i++)
            getSupportFragmentManager().popBackStackImmediate();
        onBackCounter = 0;
    }

    @Override
    protected void onDestroy() {
        IS_ACTIVE = false;
        super.onDestroy();
    }

    private void setComingFlow() {
        COMING_FLOW = getIntent().getIntExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, -1);
        Logger.LOG_D("Coming Flow ", "" + COMING_FLOW);
    }

    private void setManualBondingFragment() {
        ManualBondingFragment manualBondingFragment = ManualBondingFragment.newInstance();
        getFragmentHelper().replaceFragment(manualBondingFragment, R.id.container, getSupportFragmentManager(), true, "FADE");
        addDeviceFragment(manualBondingFragment, TOTAL_DEVICE_FRAGMENTS);
    }


    /**
     * Flows 2 and 3 hand skipValue back to the caller as the result code. Flow 1 opens the
     * dashboard, flow 4 opens the BLE screen, and any other code, including -1, only closes.
     */
    public void openMainActivity(int skipValue) {
        switch (COMING_FLOW) {
            case 1:
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                break;

            case 2:
            case 3:
                setResult(skipValue);
                finish();
                break;
            case 4:
                startActivity(new Intent(this, BLEActivity.class));
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().isStateSaved()) {
            // A replayed pop of the only fragment would leave an empty container, so that press
            // closes the activity at once.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                finish();
            else
                onBackCounter++;
            return;
        }
        // With only the pairing fragment on the stack the activity finishes, and super still runs
        // afterwards.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        super.onBackPressed();
    }
}
