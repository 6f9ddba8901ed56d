/*
 * Runs a settings screen whose rows are SettingsItem objects from SettingsViewModel, shown in a
 * sticky-header list and addressed by fixed integer indexes that both the click dispatcher and the
 * update methods share. User input flows from the adapter's click, switch, temperature and LED
 * callbacks into edit dialogs, activity launches, or Bluetooth writes. Those writes run only after
 * a connection check and a firmware check both pass. Device changes come back through
 * java.util.Observer objects on the application-wide device and feature models, the shared screen
 * state, LiveData, a network listener and local broadcasts; each rewrites row values and refreshes
 * the adapter, many of them via a Handler post. Observers are attached in onResume and removed
 * together in onDestroy, while the broadcast receiver and network subscription are set up once in
 * onViewCreated.
 */
package com.apps.embr.wristify.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.connection.NetworkStatus;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.DeviceMode;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.ExtraHeat;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.LedBrightness;
import com.apps.embr.wristify.embrwave.dfu.DFUManager;
import com.apps.embr.wristify.injection.component.DaggerSettingScreenComponent;
import com.apps.embr.wristify.injection.module.SettingScreenModule;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.base.DeviceFragment;
import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;
import com.apps.embr.wristify.ui.dialogs.DialogFactory;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.PhoneNumberActivity;
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.apps.embr.wristify.ui.settings.dialogs.EditBirthYearDialog;
import com.apps.embr.wristify.ui.settings.dialogs.EditEmailDialog;
import com.apps.embr.wristify.ui.settings.dialogs.EditGenderDialog;
import com.apps.embr.wristify.ui.settings.dialogs.EditHeightDialog;
import com.apps.embr.wristify.ui.settings.dialogs.EditNameDialog;
import com.apps.embr.wristify.ui.settings.dialogs.EditWeightDialog;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.Theme;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SettingsFragment extends DeviceFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in onCreateView on the main thread, so every runnable posted to it runs on the UI
     * thread; observer callbacks depend on it existing before initObservers runs in onResume.
     */
    private Handler handler;

    private SettingsViewModel settingsViewModel;
    @Inject
    DeviceScreenHelper deviceScreenHelper;

    private SettingsAdapter settingsAdapter;

    /**
     * Captured once when the fragment is constructed; the receiver, the screen-state observer and
     * removeObservers all use this same reference.
     */
    private DeviceScreenState deviceScreenState = DeviceScreenStateHandler.getState();

    /**
     * Attached to the OK button of the firmware-too-old dialog; it starts the same update with
     * argument 1 as a tap on row 9.
     */
    private View.OnClickListener okButtonListener = v -> {
        doFirmwareUpdate(1);
    };
    /**
     * Receives every row interaction from the adapter; it either dispatches the tap or turns it
     * into a device write followed by a UI update.
     */
    private SettingItemClick settingItemClick = new SettingItemClick() {
        @Override
        public void onItemClick(SettingsAdapter.SettingsItem model) {
            if (model == null) return;

            if (getContext() == null) return;

            // Taps pass through isValidClick before the row's index is dispatched.
            if (isValidClick()) {
                handleSettingsItemClick(model.itemIndex);
            }
        }

        @Override
        public void onCheckedChanged(SettingsAdapter.SettingsItem model, boolean value) {
            Logger.LOG_E("onCheckedChanged", "checked " + value);

            // The extra-heat toggle is logged to analytics before the connection check, so it is
            // recorded even when the write is refused.
            if (settingsAdapter.isExtraHeatView(model)) {
                Analytics.logExtraHeatToggle(value);
            }


            // Because of && the firmware check, which can show its own dialog, runs only after the
            // connection check passes, so the user sees at most one error dialog here.
            if (isDeviceConnected() && isFirmwareSupportThisFeature()) {
                updateSwitchModeInDevice(model, value);
                updateSwitchModeUi(model, value);
            } else {
                // On refusal no item value is changed; the full refresh redraws rows from the
                // stored values rather than from the switch state the user just set.
                settingsAdapter.notifyAllSectionsDataSetChanged();
            }
        }

        // The temperature level arrives as a string; it is converted to a byte in
        // updateTemperatureInDevice and then written to row 19's item through the device-mode
        // object.
        @Override
        public void onTemperatureUpdate(SettingsAdapter.SettingsItem model, String temperature) {
            if (isDeviceConnected() && isFirmwareSupportThisFeature()) {
                updateTemperatureInDevice(temperature);
                updateTemperatureUi(temperature);
            } else {
                settingsAdapter.notifyAllSectionsDataSetChanged();
            }

        }

        // Uses the same guard as the other device settings: write over Bluetooth, update row 17,
        // then log the item's value.
        @Override
        public void onLEDBrightnessUpdated(SettingsAdapter.SettingsItem model, String value) {
            if (isDeviceConnected() && isFirmwareSupportThisFeature()) {
                writeLEDBrightness(value);
                updateLEDNightModeUi(value);
                Analytics.logLedBrightnessToggle(model.value);
            } else {
                settingsAdapter.notifyAllSectionsDataSetChanged();
            }
        }

    };

    /**
     * Mirrors connectivity into the global EmbrApplication.isInternetConnected flag, which
     * onSyncCompleted later reads to choose the sync button text.
     */
    private NetworkStatus networkStatus = new NetworkStatus() {
        @Override
        public void connected(boolean connected) {
            Logger.DEBUG_LOG(getClass().getName(), " networkStatus " + connected);
            EmbrApplication.isInternetConnected = connected;
            if (!connected) {
                // Code 24 makes updateSyncItem show the no-internet text, and the manual-sync flag
                // is cleared so a lost connection does not leave a pending user sync.
                updateSyncItem(24);
                setManualSync(false);
            } else {
                // Code 23 takes the default branch of updateSyncItem, which restores the sync-now
                // text.
                updateSyncItem(23);
                // Remote config is fetched on reconnect only when the user has not asked for a
                // sync.
                if (!isSyncingPressed()) {
                    fetchRemoteConfig(true);
                }
            }
        }
    };

    /**
     * Personal-info edits made through the dialogs reach the list through this LiveData observer.
     */
    private androidx.lifecycle.Observer<SettingsViewModel.PersonalInfoUpdate> settingsObserver = update -> {
        updatePersonalInfoSectionItem(update);
    };

    /**
     * Registered for two actions in registerNotificationReceiver and handles each of them only
     * while the application is in state 1.
     */
    private BroadcastReceiver notificationBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (getActivity() == null) return;

            // Only app state 1 falls through to the action handling; state 0 and every other value
            // drop the broadcast.
            switch (EmbrApplication.getAppState()) {
                case 1:
                    break;
                case 0:
                    return;
                default:
                    return;
            }

            String action = intent.getAction();

            Logger.DEBUG_LOG(getClass().getName(), "notificationBroadCastReceiver type " + action);
            if (TextUtils.isEmpty(action)) return;

            switch (action) {
                case "firmware_update":
                    doFirmWareUpdateWithoutInteraction();
                    break;
                // Title and message are read from the intent extras; either may be null if the
                // sender omitted them.
                case "app_update": {
                    String title = intent.getStringExtra(Constants.BUNDLE_KEYS.TITLE);
                    String message = intent.getStringExtra(Constants.BUNDLE_KEYS.MESSAGE);
                    // While a session is active the update notice is stored in preferences instead
                    // of interrupting with a dialog.
                    if (deviceScreenState.isSessionActive()) {
                        EmbrPrefs.setPendingAppUpdateNotification(context, title, message);
                    } else
                        showSoftAppUpdateDialog(title, message);
                }
            }
        }
    };

    /**
     * Any change on the device model refreshes the battery, last-sync and pair rows together via
     * updateSettingItemsValue.
     */
    private Observer WristifyDeviceModelObserver = (o, arg) -> {
        if (getContext() == null) return;
        updateSettingItemsValue();
    };
    private Observer deviceModeObserver = new Observer() {
        @Override
        public void update(final Observable o, Object arg) {
            Logger.LOG_E("Device Mode observer is updated");
            if (getContext() == null) return;
            // The cast relies on this observer being attached only to the device-mode object; the
            // value is read when the posted runnable runs on the UI thread.
            handler.post(() -> updateTemperatureUi(String.valueOf(((DeviceMode) o).getValue())));
        }
    };
    private Observer ledBrightnessObserver = new Observer() {
        @Override
        public void update(final Observable o, Object arg) {
            Logger.LOG_E("ledBrightnessObserver updated");
            if (getContext() == null) return;

            // The brightness value is read inside the runnable, so it reflects the value 500 ms
            // after notification, not the value at notification time.
            handler.postDelayed(() -> updateLEDNightModeUi(String.valueOf(((LedBrightness) o).getValue())), 500);
        }
    };

    private Observer extraHeatObserver = new Observer() {
        @Override
        public void update(final Observable o, Object arg) {
            if (getContext() == null) return;

            final ExtraHeat extraHeatObj = (ExtraHeat) o;
            Logger.LOG_E("extraHeatObserver updated " + extraHeatObj.getValue());

            // As with brightness, getValue is called when the delayed runnable runs, so a change
            // within the 500 ms delay is picked up.
            handler.postDelayed(() -> updateExtraHeatUi(extraHeatObj.getValue()), 500);
        }
    };
    /**
     * Fires when the BLE manager's write queue reports empty; null and false are ignored.
     */
    private androidx.lifecycle.Observer<Boolean> queEmptyStateObserver = new androidx.lifecycle.Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            Logger.DEBUG_LOG(getClass().getName(), "queEmptyStateObserver aBoolean " + aBoolean);
            if (aBoolean == null || !aBoolean) return;
            if (getActivity() == null) return;
            EmbrApplication.getAppState();
            // Refreshes row 9 with whatever firmware version the singleton device model holds at
            // that moment.
            updateFirmwareItem(WristifyDeviceModel.getInstance().getFirmWareVersion());
        }
    };

    //Battery level notify
    private Observer batteryLevelObserver = new Observer() {
        // The Observable is used only for logging; the battery text is rebuilt from the
        // application-wide device model, and nothing happens if that model is null.
        @Override
        public void update(Observable o, Object arg) {
            Logger.LOG_I(getClass().getName(), " batteryLevelObserver " + ((WristifyDeviceModel.BatteryLevelValue) o).getBatteryCharge());
            WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
            if (wristifyDeviceModel == null)
                return;

            updateBatteryStatus(wristifyDeviceModel);
        }
    };

    /**
     * Starts at -1 so that the first notification carrying any other state value is applied.
     */
    private int previousDeviceState = -1;
    private Observer deviceScreenStateObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            int stateChanged = deviceScreenState.getCurrentState();

            // Notifications that leave the state unchanged are dropped, so row text and the
            // firmware row are not rewritten for repeated notifications.
            if (previousDeviceState == stateChanged) return;

            Logger.DEBUG_LOG(getClass().getName(), " stateChanged " + stateChanged);

            previousDeviceState = stateChanged;
            updateViewsAccordingToState(stateChanged);
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        handler = new Handler();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Theme.immersive(view, view, view);
        // The view model must exist before initRecyclerView, which reads its items, and before
        // injection-dependent calls.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        injectDependencies();
        // The adapter has to be built before any callback that reads settingsAdapter items,
        // because several of those reads have no null guard.
        initRecyclerView();
        fetchLastSyncTime();
        // Subscribes networkStatus, whose callback touches the sync row; updateSyncItem guards
        // against a missing adapter itself.
        checkInternet();
        registerNotificationReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; java.util.Observable ignores an observer that is already
        // registered, and LiveData ignores a repeat observe with the same owner, so repeated calls
        // do not duplicate registrations.
        initObservers();
        // Only below Android M (API 23) is the toolbar set here, after a 200 ms delay; newer
        // versions rely on onPageSelected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) handler.postDelayed(this::setToolBar, 200);
    }

    @Override
    public void onPause() {
        // Nothing is detached on pause, so observers keep updating the rows while the fragment is
        // paused.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer removal is paired with initObservers and happens only on destroy;
        // resetModelValues then clears model state after the observers are gone.
        removeObservers();
        resetModelValues();
    }

    /**
     * Called when the pager selects this page; the toolbar is changed only while the fragment is
     * attached.
     */
    @Override
    public void onPageSelected() {
        if (getDashboardActivityInterface() == null) return;

        if (isAdded() && !isDetached()) {
            setToolBar();
        }
    }

    @Override
    public void onPageScrolling(boolean scroll) {

    }

    @Override
    public void onToolBarTap() {

    }

    /**
     * An empty or null time becomes the localized never text, for example "" shows as that string
     * on row 15.
     */
    @Override
    public void updateLastSyncTime(String lastSyncTime) {
        if (TextUtils.isEmpty(lastSyncTime))
            lastSyncTime = getString(R.string.never);

        Logger.DEBUG_LOG(getClass().getName(), " updateLastSyncTime " + lastSyncTime);
        // Skips the post when row 15 already shows the same text, ignoring case; this first read
        // assumes the adapter already exists.
        if (settingsAdapter.getItem(15).value.equalsIgnoreCase(lastSyncTime))
            return;

        String finalLastSyncTime = lastSyncTime;
        // The lambda re-checks the adapter because it runs later on the handler's thread.
        handler.post(() -> {
            if (settingsAdapter != null) {
                settingsAdapter.getItem(15).value = finalLastSyncTime;
                settingsAdapter.notifyAllSectionsDataSetChanged();
            }
        });
    }

    /**
     * Request codes 700, 701 and 702 match the startActivityForResult calls for account linking,
     * phone-number linking and manual bonding; other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.DEBUG_LOG(SettingsFragment.class.getName(), "onActivityResult ");
        Logger.DEBUG_LOG(SettingsFragment.class.getName(), "requestCode " + requestCode);
        Logger.DEBUG_LOG(SettingsFragment.class.getName(), "resultCode " + resultCode);
        switch (requestCode) {
            case 700:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean facebook_linking = data.getBooleanExtra("facebook_linking", false);
                    boolean phone_linking = data.getBooleanExtra("mobile_number_linking", false);
                    // A completed social-account link refreshes the personal rows; a phone-linking
                    // request instead chains into the phone-number screen, which returns with code
                    // 701.
                    if (facebook_linking) {
                        updatePersonalInfoSection();
                    } else if (phone_linking) {
                        openMobileNumberActivity();
                    }
                }
                break;
            case 701:
                if (resultCode == Activity.RESULT_OK) {
                    // A null result intent counts as no back-navigation request, so the personal
                    // rows are refreshed.
                    boolean phone_linking_on_back = data != null ? data.getBooleanExtra("mobile_number_linking_on_back", false) : false;
                    if (phone_linking_on_back) {
                        openLoginActivityForAccountLinking();
                    } else {
                        updatePersonalInfoSection();
                    }
                }
                break;
            case 702:
                if (resultCode == Activity.RESULT_OK) {
                    // After manual bonding returns OK, the last sync time is reloaded.
                    fetchLastSyncTime();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Index 6 is the row whose tap opens account linking; it is removed once an account is linked.
     */
    private void removeCreateAccountItem() {
        settingsAdapter.removeCreateAccountItem(6);
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    private void injectDependencies() {
        DaggerSettingScreenComponent.builder()
                .settingScreenModule(new SettingScreenModule())
                .build()
                .inject(this);
    }

    /**
     * Without a context nothing is attached, and the rows keep their previous values until the
     * next resume.
     */
    private void initObservers() {

        if (getContext() == null) return;

        // These are process-wide objects owned by EmbrApplication, so every observer added here
        // must be deleted in removeObservers or it would keep this fragment reachable.
        EmbrApplication.getWristifyDeviceModel().addObserver(WristifyDeviceModelObserver);

        EmbrApplication.getFeatureServiceModel().getDeviceModeObj().addObserver(deviceModeObserver);
        EmbrApplication.getFeatureServiceModel().getLedBrightness().addObserver(ledBrightnessObserver);
        EmbrApplication.getFeatureServiceModel().getExtraHeat().addObserver(extraHeatObserver);
        EmbrApplication.getWristifyDeviceModel().batteryLevelValue.addObserver(batteryLevelObserver);
        settingsViewModel.getSettingUpdateMutableLiveData().observe(this, settingsObserver);
        // Rows are synced once immediately, because the observers only fire on later changes.
        updateSettingItemsValue();
        deviceScreenState.addObserver(deviceScreenStateObserver);
        getBleManager().getQueueEmptyState().observe(this, queEmptyStateObserver);
    }

    /**
     * One receiver is registered under two filters; the single unregisterReceiver call in
     * removeObservers drops both registrations.
     */
    private void registerNotificationReceiver() {
        if (getContext() == null)
            return;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(notificationBroadCastReceiver, new IntentFilter("firmware_update"));
        localBroadcastManager.registerReceiver(notificationBroadCastReceiver, new IntentFilter("app_update"));
    }

    /**
     * The toolbar is changed only when the dashboard reports the settings page as visible, using
     * style code 2 and -1 for both title and color.
     */
    private void setToolBar() {
        if (getDashboardActivityInterface().isSettingScreenVisible()) {
            getDashboardActivityInterface().updateToolBar(2, -1, getString(R.string.settings), false);
            getDashboardActivityInterface().updateToolBarColor(2, -1);
        }
    }

    /**
     * Subscribing before triggering the check lets a result reported by that check reach
     * networkStatus.
     */
    private void checkInternet() {
        EmbrApplication.getContext().getInternetConnectionManager().subscribe(networkStatus);
        EmbrApplication.getContext().getInternetConnectionManager().checkInternetWorking();
    }

    /**
     * Each removal is the counterpart of a registration in initObservers,
     * registerNotificationReceiver or checkInternet.
     */
    private void removeObservers() {
        if (WristifyDeviceModelObserver != null) {
            EmbrApplication.getWristifyDeviceModel().deleteObserver(WristifyDeviceModelObserver);
        }
        if (deviceModeObserver != null) {
            EmbrApplication.getFeatureServiceModel().getDeviceModeObj().deleteObserver(deviceModeObserver);
        }
        if (ledBrightnessObserver != null) {
            EmbrApplication.getFeatureServiceModel().getLedBrightness().deleteObserver(ledBrightnessObserver);
        }
        if (extraHeatObserver != null) {
            EmbrApplication.getFeatureServiceModel().getExtraHeat().deleteObserver(extraHeatObserver);
        }
        if (batteryLevelObserver != null) {
            EmbrApplication.getWristifyDeviceModel().batteryLevelValue.deleteObserver(batteryLevelObserver);
        }

        if (deviceScreenState != null) {
            deviceScreenState.deleteObserver(deviceScreenStateObserver);
        }
        if (queEmptyStateObserver != null) getBleManager().getQueueEmptyState().removeObserver(queEmptyStateObserver);
        // The broadcast receiver and the settings LiveData observer are removed only when a
        // context is still available.
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationBroadCastReceiver);
            settingsViewModel.getSettingUpdateMutableLiveData().removeObserver(settingsObserver);
        }
        EmbrApplication.getContext().getInternetConnectionManager().unSubscribe(networkStatus);
    }

    /**
     * The adapter takes the view model's item list; all later index lookups such as getItem(15)
     * resolve against it.
     */
    private void initRecyclerView() {
        ArrayList<SettingsAdapter.SettingsItem> settingsItems = settingsViewModel.getItems();
        settingsAdapter = new SettingsAdapter(getActivity());
        settingsAdapter.setSettingItemClick(settingItemClick);
        settingsAdapter.setSettingsItems(settingsItems);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable is a flat color taken from R.color.dividerColor.
        dividerItemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(recyclerView.getContext(), R.color.dividerColor)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(settingsAdapter);
    }

    /**
     * Battery text is formatted by the view model and written to row 14.
     */
    private void updateBatteryStatus(WristifyDeviceModel wristifyDeviceModel) {
        batteryLevelUpdateUI(settingsViewModel.getBatteryLevelText(wristifyDeviceModel));
    }

    private void batteryLevelUpdateUI(final String criticalState) {
        // Returns without posting when row 14 already shows the text, ignoring case, so identical
        // battery notifications cause no refresh.
        if (settingsAdapter.getItem(14).value.equalsIgnoreCase(criticalState)) return;
        handler.post(() -> {
            settingsAdapter.getItem(14).value = criticalState;
            settingsAdapter.notifyAllSectionsDataSetChanged();
        });
    }

    /**
     * Ignored while a DFU process is active; flow value 2 is passed to the bonding screen, and the
     * result arrives as request 702.
     */
    private void openManualBondingActivity() {
        if (DFUManager.isProcessActive()) return;
        Intent intent = new Intent(getActivity(), ManualBondingActivity.class);
        intent.putExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 2);
        startActivityForResult(intent, 702);
    }

    /**
     * Unpairing is expressed as a shared screen-state change rather than a direct row edit.
     */
    @Override
    protected void onUnPair() {
        Logger.DEBUG_LOG(getClass().getName(), " onUnPair ");
        updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_UN_PAIR);
    }

    /**
     * Restores the sync button text after a sync: code 23 gives sync now and code 24 gives the
     * no-internet text, chosen from the flag networkStatus keeps.
     */
    public void onSyncCompleted() {
        if (EmbrApplication.isInternetConnected) {
            updateSyncItem(23);
        } else {
            updateSyncItem(24);
        }
    }

    /**
     * Builds a pre-addressed email whose body comes from the view model and lets the user pick the
     * app in a chooser.
     */
    @Override
    protected void openEmailClient() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile support question");
        intent.putExtra(Intent.EXTRA_TEXT, settingsViewModel.getEmailBody());
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * The activity is captured before the dialog; on confirmation model values and static members
     * are cleared, the session is logged out, analytics is logged, and the activity is replaced by
     * the login screen.
     */
    private void handleLogoutAndClose() {
        Activity activity = getActivity();
        if (activity == null) return;
        DialogFactory.showLogoutDialog(activity, () -> {
            resetModelValues();
            resetStaticMembers();
            BaseActivity.logout();
            Analytics.logUserLogout();
            if (activity != null) {
                activity.finish();
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * The LINK_ACC flag opens the login screen in linking mode; the result returns as request 700.
     */
    private void openLoginActivityForAccountLinking() {
        if (getActivity() == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.BUNDLE_KEYS.LINK_ACC, true);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 700);
    }

    /**
     * Opens phone-number entry in linking mode; the result returns as request 701, where a back
     * request leads to the login screen.
     */
    private void openMobileNumberActivity() {
        if (getActivity() == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.BUNDLE_KEYS.LINK_ACC, true);
        bundle.putBoolean("phoneLogin", true);
        Intent intent = new Intent(getActivity(), PhoneNumberActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 701);
    }

    /**
     * The page title and URL travel to WebViewActivity as intent extras.
     */
    private void loadWebView(String title, String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(Constants.BUNDLE_KEYS.TITLE, title);
        intent.putExtra(Constants.BUNDLE_KEYS.URL_WEBVIEW, url);
        startActivity(intent);
    }

    /**
     * A granted location permission continues straight into the automatic firmware update; a
     * denial is left to the base class.
     */
    @Override
    protected void locationPermissionGranted(boolean isGranted) {
        if (isGranted) {
            firmwareAutoUpdate();
        } else {
            super.locationPermissionGranted(isGranted);
        }
    }

    private void showEditGenderDialog() {
        if (settingsViewModel == null) return;
        EditGenderDialog editGenderDialog = EditGenderDialog.getInstance(getActivity());
        editGenderDialog.setEditDialogCallBack(settingsViewModel.getEditGenderDialogCallBack());
        editGenderDialog.show();
    }

    private void showDialogFirmwareOld() {
        DialogFactory.showSimpleMessageDialog(getActivity(),
                getString(R.string.update_firmware),
                getString(R.string.firmware_too_old),
                true).setInternetOkButtonListener(okButtonListener);
    }

    /**
     * Returns false with no dialog when the version is empty, otherwise parses it as a double, for
     * example "22" or "22.5" pass, while "21.9" shows the firmware-too-old dialog and returns
     * false.
     */
    private boolean isFirmwareSupportThisFeature() {
        if (getActivity() == null) return false;
        String currentFirmwareVersion = EmbrApplication.getWristifyDeviceModel().getFirmWareVersion();
        if (TextUtils.isEmpty(currentFirmwareVersion)) {
            return false;
        }
        double firmWareVersion = Double.parseDouble(currentFirmwareVersion);
        if (22.0 <= firmWareVersion) {
            return true;
        } else {
            showDialogFirmwareOld();
            return false;
        }
    }

    /**
     * Bluetooth being off is checked before the connection, and each failure shows its own dialog
     * before returning false.
     */
    private boolean isDeviceConnected() {
        if (getBleManager().isBluetoothDisabled()) {
            DialogFactory.showSimpleMessageDialog(getContext(), getString(R.string.bluetooth_off),
                    getString(R.string.turn_on_bluetooth_message));
            return false;
        }
        if (!getBleManager().isDeviceConnected()) {
            DialogFactory.showSimpleMessageDialog(getContext(), "",
                    getString(R.string.connect_and_try_device_msg));
            return false;
        }

        return true;
    }

    private void showEditBirthYearDialog() {
        EditBirthYearDialog editBirthYearDialog = EditBirthYearDialog.newInstance(getActivity());
        editBirthYearDialog.setEditDialogCallBack(settingsViewModel.getEditBirthYearDialogCallBack());
        editBirthYearDialog.show();
    }

    private void showEditHeightDialog() {
        if (getActivity() == null) return;
        EditHeightDialog editHeightDialog = EditHeightDialog.newInstance(getActivity());
        editHeightDialog.setEditDialogCallBack(settingsViewModel.getEditHeightDialogCallBack());
        editHeightDialog.show();
    }

    private void showEditWeightDialog() {
        if (getActivity() == null) return;
        EditWeightDialog editWeightDialog = EditWeightDialog.newInstance(getActivity());
        editWeightDialog.setEditDialogCallBack(settingsViewModel.getEditWeightDialogCallBack());
        editWeightDialog.show();
    }

    /**
     * Maps a row's itemIndex to its action; indexes with no case here, such as 14, 17, 18 and 19,
     * fall out of the switch and do nothing.
     */
    private void handleSettingsItemClick(int itemIndex) {
        switch (itemIndex) {
            // app setting
            case 16:
                showEditNameDialog();
                break;
            case 1:
                showEditEmailDialog();
                break;
            case 2:
                showEditGenderDialog();
                break;
            case 5:
                showEditBirthYearDialog();
                break;
            case 3:
                showEditHeightDialog();
                break;
            case 4:
                showEditWeightDialog();
                break;
            case 6:
                openLoginActivityForAccountLinking();
                break;

            // device
            case 7:
                openManualBondingActivity();
                break;
            case 21:
                pairUnpair();
                break;
            case 8:
                showSystemInfoDialog();
                break;
            case 15:
                startSync(true);
                break;
            case 9:
                doFirmwareUpdate(1);
                break;

            // general
            case 10:
                loadWebView(getString(R.string.privacy_policy), "https://www.vendor.example/privacy/");
                break;
            case 11:
                loadWebView(getString(R.string.support), "https://support.vendor.example/");
                break;
            case 25:
                openUserManual();
                break;
            case 12:
                loadWebView(getString(R.string.terms_and_condition), "https://www.vendor.example/eula/");
                break;
            case 13:
                handleLogoutAndClose();
                break;
            case 20:
                moveToTutorialActivity();
                break;
        }
    }

    /**
     * The system info dialog is built entirely by DialogFactory from the context.
     */
    private void showSystemInfoDialog() {
        DialogFactory.showSystemInfoDialog(getContext());
    }


    private void openUserManual() {
        loadWebView(getString(R.string.user_manual), "https://manual.vendor.example/");
    }

    /**
     * Checks run in order: Bluetooth off, sync in progress, already connected (unpair), connection
     * in progress (toast), then bonded devices auto-pair and unbonded ones go to manual bonding.
     */
    private void pairUnpair() {
        if (getBleManager().isBluetoothDisabled()) {
            DialogFactory.showSimpleMessageDialog(getContext(), getString(R.string.bluetooth_off),
                    getString(R.string.turn_on_bluetooth_message));
            return;
        }
        if (isSyncingInProgress()) {
            EmbrApplication.toast(getString(R.string.sync_in_progress));
            return;
        }

        if (getBleManager().isDeviceConnected()) {
            unPairing();
            return;
        } else if (getBleManager().isConnectingInProgress()) {
            EmbrApplication.toast(getString(R.string.pairing_in_progress));
            return;
        } else {
            if (deviceScreenHelper.isBonded()) {
                startAutoPairing();
            } else {
                openManualBondingActivity();
            }
        }
    }

    private void startAutoPairing() {
        updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_PAIRING);
    }

    /**
     * Goes through DeviceScreenStateHandler.getState() rather than the cached field.
     */
    private void updateDeviceScreenState(int state) {
        DeviceScreenStateHandler.getState().setCurrentState(state);
    }

    /**
     * Extra value 3 is sent under comingFrom so the tutorial can tell which screen opened it.
     */
    private void moveToTutorialActivity() {
        if (getActivity() == null) return;

        Bundle bundle = new Bundle();
        bundle.putInt("comingFrom", 3);
        Intent intent = new Intent(getActivity(), TutorialActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * The manual flag is set before the sync starts so the network callback sees it and skips the
     * remote-config fetch.
     */
    public void startSync(boolean manual) {
        setManualSync(manual);
        onSync();
    }

    /**
     * Asks the dashboard for log transfer 1, but only while the host activity exists and is not
     * destroyed.
     */
    @Override
    public void onSync() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getDashboardActivityInterface().onLogTransfer(1);
        }
    }

    /**
     * The feature model's device-mode object turns the level string into the byte sent by
     * writeDeviceMode.
     */
    private void updateTemperatureInDevice(String temperatureLevel) {
        byte temperatureByte = EmbrApplication.getFeatureServiceModel().getDeviceModeObj().getByteToWrite(temperatureLevel);
        Logger.LOG_D("updateTemperatureInDevice", " temperatureByte " + temperatureByte);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().writeDeviceMode(temperatureByte);
    }

    /**
     * Row 19 is updated in place by the device-mode object and the list refreshed; nothing happens
     * if the row is missing.
     */
    private void updateTemperatureUi(String temperatureLevel) {
        SettingsAdapter.SettingsItem modeSetting = settingsAdapter.getItem(19);
        if (modeSetting == null) return;
        EmbrApplication.getFeatureServiceModel().getDeviceModeObj().setSettingItemDeviceMode(modeSetting, temperatureLevel);
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    private void showEditNameDialog() {
        if (settingsViewModel == null) return;
        EditNameDialog editNameDialog = EditNameDialog.newInstance(getActivity());
        editNameDialog.setEditDialogCallBack(settingsViewModel.getEditNameDialogCallBack());
        editNameDialog.show();
    }

    private void showEditEmailDialog() {
        if (settingsViewModel == null) return;
        EditEmailDialog editEmailDialog = EditEmailDialog.newInstance(getActivity());
        editEmailDialog.setEditDialogCallBack(settingsViewModel.getEditEmailDialogCallBack());
        editEmailDialog.show();
    }

    /**
     * Only the extra-heat row, index 18, produces a device write; other switch rows change only in
     * the UI.
     */
    private void updateSwitchModeInDevice(SettingsAdapter.SettingsItem modeSetting, boolean modeValue) {
        if (modeSetting.itemIndex == 18) {
            writeMaxHeatingOffset(modeValue);
        }
    }

    /**
     * The LED value string is converted to a byte by the feature model before being written over
     * Bluetooth.
     */
    private void writeLEDBrightness(String ledEnableValue) {
        byte byteToWrite = EmbrApplication.getFeatureServiceModel().getLedBrightness().getByteToWrite(ledEnableValue);
        Logger.LOG_D("writeLEDBrightness", " byteToWrite " + byteToWrite);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().writeLEDBrightness(byteToWrite);
    }

    /**
     * The boolean toggle is mapped to an integer heating offset by the extra-heat object before
     * the write.
     */
    private void writeMaxHeatingOffset(boolean modeValue) {
        int extraHeatOffset = EmbrApplication.getFeatureServiceModel().getExtraHeat().getIntToWrite(modeValue);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().writeMaxHeatingOffset(extraHeatOffset);
    }


    /**
     * The connection and firmware checks run again here, so a failure between the write and this
     * call can show a second dialog; an unchanged On/Off value returns without refreshing.
     */
    private void updateSwitchModeUi(SettingsAdapter.SettingsItem modeSetting, boolean modeValue) {
        if (isDeviceConnected() && isFirmwareSupportThisFeature()) {
            if (modeValue) {
                if (modeSetting.value.equalsIgnoreCase("On")) return;
                modeSetting.value = "On";
            } else {
                if (modeSetting.value.equalsIgnoreCase("Off")) return;
                modeSetting.value = "Off";
            }
        }
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Row 17 is updated through the LED brightness object, which decides the displayed text from
     * the value string.
     */
    private void updateLEDNightModeUi(String ledEnableValue) {
        SettingsAdapter.SettingsItem modeSetting = settingsAdapter.getItem(17);
        if (modeSetting == null) return;
        EmbrApplication.getFeatureServiceModel().getLedBrightness().setSettingItemLEDBrightness(modeSetting, ledEnableValue);
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Row 18 takes its displayed value from the integer offset via the extra-heat object.
     */
    private void updateExtraHeatUi(int extraHeatOffset) {
        SettingsAdapter.SettingsItem modeSetting = settingsAdapter.getItem(18);
        if (modeSetting == null) return;
        EmbrApplication.getFeatureServiceModel().getExtraHeat().setSettingItemExtraHeat(modeSetting, extraHeatOffset);
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Battery, last sync and pair rows are refreshed in that order; a null device model leaves all
     * three unchanged.
     */
    private void updateSettingItemsValue() {
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        if (wristifyDeviceModel == null)
            return;
        updateBatteryStatus(wristifyDeviceModel);
        createLastSyncTime(wristifyDeviceModel.getLastSyncedTime());
        updateDevicePairItem();
    }

    /**
     * A finished DFU writes the new version straight into row 9.
     */
    @Override
    public void onDFUSuccess(String firmwareVersion) {
        updateFirmwareItem(firmwareVersion);
    }

    /**
     * A connection in progress takes priority over the disconnected case, so the button reads
     * pairing rather than pair now while connecting.
     */
    private void updateDevicePairItem() {
        String deviceActionButtonText = getString(R.string.unpair);
        if (getBleManager().isConnectingInProgress())
            deviceActionButtonText = getString(R.string.pairing);
        else if (!getBleManager().isDeviceConnected())
            deviceActionButtonText = getString(R.string.pair_now);

        updateDevicePairTime(deviceActionButtonText);
    }

    private void updateDevicePairTime(String pairingText) {
        if (TextUtils.isEmpty(pairingText)) return;
        // Row 21 is rewritten only when its text actually changes, compared ignoring case.
        if (settingsAdapter.getItem(21).value.equalsIgnoreCase(pairingText))
            return;

        handler.post(() -> {
            settingsAdapter.getItem(21).value = pairingText;
            settingsAdapter.notifyAllSectionsDataSetChanged();
        });
    }

    /**
     * The manual-sync flag lives in the dashboard activity, so it is shared with other pages.
     */
    private boolean isManualSync() {
        return getDashboardActivityInterface().isManualSync();
    }

    private void setManualSync(boolean manual) {
        getDashboardActivityInterface().setManualSync(manual);
    }

    private boolean isSyncingPressed() {
        return isManualSync();
    }

    /**
     * Sets only the extra button text of row 15: code 22 shows syncing dots, 24 the no-internet
     * text, and any other value such as 23 the sync-now text.
     */
    public void updateSyncItem(int bleState) {
        if (settingsAdapter == null) return;
        Logger.DEBUG_LOG(getClass().getName(), " updateSyncItem " + bleState);
        SettingsAdapter.SettingsItem syncItem = settingsAdapter.getItem(15);
        switch (bleState) {
            case 22:
                syncItem.extraButtonText = getString(R.string.syncing_dots);
                break;
            case 24:
                syncItem.extraButtonText = getString(R.string.no_internet);
                break;
            default:
                syncItem.extraButtonText = getString(R.string.sync_now);
                break;
        }
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    private void updateFirmwareItem(String firmwareVersion) {
        if (settingsAdapter == null) return;
        Logger.DEBUG_LOG(getClass().getName(), " updateFirmwareItem " + firmwareVersion);
        // A null version, passed on unpair or Bluetooth-disabled states, clears the row's extra
        // text.
        settingsAdapter.getItem(9).extraButtonText = firmwareVersion;
        settingsAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * The update's type doubles as the row index, so a type must match one of the personal rows 1
     * to 5 or 16.
     */
    private void updatePersonalInfoSectionItem(SettingsViewModel.PersonalInfoUpdate update) {
        if (update == null) return;
        if (update.isSuccess()) {
            int type = update.getType();
            settingsViewModel.updatePersonalInfoItem(type, settingsAdapter.getItem(type));
            settingsAdapter.notifyAllSectionsDataSetChanged();
        }
    }

    /**
     * Marks the user as no longer a guest, then refreshes name, email, gender, height, weight and
     * birth year rows; the final removal also notifies the adapter.
     */
    private void updatePersonalInfoSection() {
        EmbrApplication.getAnalytics().setUserProperty("guest_user", "false");
        settingsViewModel.updatePersonalInfoItem(16, settingsAdapter.getItem(16));
        settingsViewModel.updatePersonalInfoItem(1, settingsAdapter.getItem(1));
        settingsViewModel.updatePersonalInfoItem(2, settingsAdapter.getItem(2));
        settingsViewModel.updatePersonalInfoItem(3, settingsAdapter.getItem(3));
        settingsViewModel.updatePersonalInfoItem(4, settingsAdapter.getItem(4));
        settingsViewModel.updatePersonalInfoItem(5, settingsAdapter.getItem(5));
        removeCreateAccountItem();
    }

    /**
     * Translates a shared screen state into the pair button text; the paired state also refreshes
     * the firmware row, and unknown states default to unpair.
     */
    @Override
    protected void updateViewsAccordingToState(int state) {
        String pairingText;
        switch (state) {
            case DeviceScreenStateHandler.DEVICE_PAIRED:
                pairingText = getString(R.string.unpair);
                updateFirmwareItem(WristifyDeviceModel.getInstance().getFirmWareVersion());
                break;
            case DeviceScreenStateHandler.DEVICE_PAIRING:
                pairingText = getString(R.string.pairing);
                break;
            case DeviceScreenStateHandler.BLUETOOTH_DISABLE:
            case DeviceScreenStateHandler.DEVICE_UN_PAIR:
                updateFirmwareItem(null);
                // falls through: these states also show the pair button
            case DeviceScreenStateHandler.DEVICE_NOT_FOUND:
            case DeviceScreenStateHandler.DEVICE_NOT_PAIRED:
            case DeviceScreenStateHandler.BLUETOOTH_ENABLE:
            case DeviceScreenStateHandler.DEVICE_NOT_BOND:
            case DeviceScreenStateHandler.CHECK_DFU_DEVICE:
                pairingText = getString(R.string.pair_now);
                break;
            default:
                pairingText = getString(R.string.unpair);
                break;
        }
        updateDevicePairTime(pairingText);
    }

    /**
     * Network changes are handled by networkStatus instead, so this override is empty.
     */
    @Override
    public void onInternetChanged(boolean b) {

    }
}
