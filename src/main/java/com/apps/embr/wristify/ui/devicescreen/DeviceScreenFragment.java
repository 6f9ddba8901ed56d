/*
 * Drives the main device screen. It turns Bluetooth, bonding and characteristic updates from the
 * shared device model into one DeviceScreenStateHandler state, then redraws the dial, light bar,
 * message panel, header and timer for that state. Model observers call handleState, which picks a
 * state from the waveform, wristify state, battery and heat-sink readings and writes it into the
 * shared DeviceScreenState; deviceScreenStateObserver then calls updateViewsAccordingToState,
 * which often defers the redraw by 600 ms while the dial circle is still being drawn. Pairing runs
 * through connectBLE, a 30-second timeout and the bonding and queue-empty LiveData, and a finished
 * connection starts a chain of customization reads that ends in an auto-sync check. Mode presets
 * and battery tables come from Firebase, fall back to local JSON, and live in public static
 * fields; observers added in onResume are removed in onPause, and those added in onViewCreated are
 * removed in onDestroy.
 */
package com.apps.embr.wristify.ui.devicescreen;

import android.animation.Animator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.application.bluetooth.BluetoothReceiver;
import com.apps.embr.wristify.application.connection.NetworkStatus;
import com.apps.embr.wristify.data.firebase.BatteryLevelFBManager;
import com.apps.embr.wristify.data.firebase.CustomModesFBManager;
import com.apps.embr.wristify.data.firebase.UXProjectManager;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.BatteryConsumption;
import com.apps.embr.wristify.data.model.DragDropData;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.BondingManager;
import com.apps.embr.wristify.embrwave.bluetooth.LogServiceManager;
import com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.ExtendedCooling;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.ExtendedWarming;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.embrwave.bluetooth.util.ServicesHelper;
import com.apps.embr.wristify.embrwave.dfu.DFUManager;
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager;
import com.apps.embr.wristify.injection.component.DaggerDeviceScreenComponent;
import com.apps.embr.wristify.injection.module.DeviceScreenModule;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.base.DeviceFragment;
import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;
import com.apps.embr.wristify.ui.devicescreen.model.ModesList;
import com.apps.embr.wristify.ui.devicescreen.modes.ModesDialog;
import com.apps.embr.wristify.ui.devicescreen.modes.ModesDialogCallback;
import com.apps.embr.wristify.ui.devicescreen.util.BatteryConsumptionDataJsonHandler;
import com.apps.embr.wristify.ui.devicescreen.util.CustomizationFeatureHelper;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;
import com.apps.embr.wristify.ui.devicescreen.util.ExtendedModeHelper;
import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;
import com.apps.embr.wristify.ui.devicescreen.util.UxProjectPropertiesJsonHandler;
import com.apps.embr.wristify.ui.devicescreen.widgets.LightBar;
import com.apps.embr.wristify.ui.devicescreen.widgets.TimeBatteryConsumption;
import com.apps.embr.wristify.ui.devicescreen.widgets.TimerAndCoolingCapacity;
import com.apps.embr.wristify.ui.devicescreen.widgets.dial.DeviceTemperatureDial;
import com.apps.embr.wristify.ui.devicescreen.widgets.dial.DeviceTemperatureDialCenterValue;
import com.apps.embr.wristify.ui.devicescreen.widgets.dial.TemperatureDialToFragmentHelper;
import com.apps.embr.wristify.ui.dialogs.ConnectionUnsuccessDialog;
import com.apps.embr.wristify.ui.dialogs.DialogFactory;
import com.apps.embr.wristify.ui.dialogs.DisconnectFromOtherPhoneDialog;
import com.apps.embr.wristify.ui.dialogs.UsualDeviceNotFoundDialog;
import com.apps.embr.wristify.ui.dialogs.rateapp.RateAppManager;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.apps.embr.wristify.ui.widgets.BaseView;
import com.apps.embr.wristify.ui.widgets.ThemeTextView;
import com.apps.embr.wristify.ui.widgets.gradient.GradientView;
import com.apps.embr.wristify.ui.widgets.topsnackbar.TSnackbar;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.ExtensionsKt;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;
import com.apps.embr.wristify.util.Theme;
import com.apps.embr.wristify.util.WristifyUtil;
import com.apps.embr.wristify.embrwave.bluetooth.util.BleConsts;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

public class DeviceScreenFragment extends DeviceFragment {

    /**
     * PAIR, PAIRING and UNPAIR are the only values updatePairButtonText handles; each picks a set
     * of texts and a button state for the pair message panel.
     */
    private static final int PAIR = 0;
    private static final int PAIRING = 1;
    private static final int UNPAIR = 2;
    /**
     * Saved-state key recording whether the modes dialog was open; onActivityCreated reads it back
     * to find the restored dialog by tag and dismiss it.
     */
    private static final String KEY_IS_TEMP_OPEN = "isTempDialogOpen";
    private static final String TEMP_MODE_DIALOG = "modesDialog";
    /**
     * Delay in ms for deferred layout updates in updateViewsAccordingToState when the dial circle
     * was not yet drawn; the oscillation observer waits 40 ms longer than this.
     */
    private static final long HANDLER_DELAY_TIME = 600L;
    /**
     * Pairing timeout in ms (30 s). runnableForStartTimer runs this long after initializeTimer
     * unless stopTimer removes it first.
     */
    private static final long TIMER_PERIOD = 30000;
    /**
     * Delay in ms before the button-up write is sent when the button was pressed within the
     * current second.
     */
    private static final long DELAY_FOR_TOUCH_UP = 250L;
    /**
     * Holds a dimension resource id, not a pixel value; translateTimer turns it into pixels once
     * and caches the result in timerTranslationFactor.
     */
    private static final int TIME_BATTERY_CONSUMPTION_OFFSET =
            R.dimen.time_battery_consumption_offset;
    /**
     * Notification channel id, also used as the channel's visible name when the channel is created
     * on API 26 and above.
     */
    private static final String BATTERY_CHANNEL_ID = "battery_channel";
    /**
     * Public static so the loaded battery-consumption table stays available after this fragment is
     * gone. Both the local and the remote fetch reassign it, and it may stay null if neither
     * produces data.
     */
    public static BatteryConsumption batteryConsumptionData;
    /**
     * Public static mode and threshold configuration, set only through setAppProperties. Many
     * checks in this class return false or skip their work while it is null.
     */
    public static UxProjectProperties uxProjectProperties;
    /**
     * Static flag read by partialSyncing. updateViewsTheme and updatePairingViewsTheme only ever
     * set it to true.
     */
    public static boolean partialSyncAllowed = true;
    private static final int COLOR_DARK = R.color.colorDark;
    private static final boolean STATIC_CENTER_TEXT_ALLOWED = true;
    /**
     * Skin-temperature threshold for isTooColdToStart; a reading below it while idle means the
     * session cannot start.
     */
    private static final int MINIMUM_SKIN_TEMPERATURE = 23000;


    @BindView(R.id.temperature_mode)
    ThemeTextView temperatureMode;
    @BindView(R.id.temperature_dial)
    DeviceTemperatureDial deviceTemperatureDial;
    @BindView(R.id.temperature_data_center_in_meter_tv)
    DeviceTemperatureDialCenterValue deviceTemperatureDialCenterValue;
    @BindView(R.id.pairing_center_text)
    TextView pairingCenterText;
    @BindView(R.id.top_heading_text_tv)
    ThemeTextView topHeadingTv;
    @Inject
    DeviceScreenHelper deviceScreenHelper;
    @BindView(R.id.timer_and_cooling_capacity)
    TimerAndCoolingCapacity timerAndCoolingCapacity;
    @BindView(R.id.timer_and_battery_consumption)
    TimeBatteryConsumption timeBatteryConsumption;
    @BindView(R.id.lightbar)
    LightBar lightbar;
    @BindView(R.id.idle_center_in_meter_tv)
    AppCompatTextView idleCenterTv;
    @BindView(R.id.message_layout)
    LinearLayout messageLayout;
    @BindView(R.id.message_header)
    AppCompatTextView messageHeader;
    @BindView(R.id.idle_layout)
    RelativeLayout idleLayout;
    @BindView(R.id.message_detail)
    TextView messageDetail;
    @BindView(R.id.message_button)
    MaterialButton messageButton;
    /**
     * Animator for the timer panel slide; it is cancelled before a new slide starts and whenever
     * the panel is hidden.
     */
    ViewPropertyAnimator timerAndBatteryConsumptionAnimator;
    @Inject
    ModesHelper modesHelper;
    /**
     * The one layout, message or idle, currently shown; setVisibility hides it before showing
     * another, so only one is visible at a time.
     */
    private ViewGroup currentVisibleLayout = null;
    /**
     * MessageView type last shown by showMessage. onMessageButton dispatches on it, and
     * updateMessage writes texts only when it matches the requested type.
     */
    private int currentMessageType = -1;
    private GradientView gradientView;
    /**
     * Last bonding status handled by handleBondingState, used to drop repeated values;
     * onBondingFailed puts it back to -1 so the same status can be handled again.
     */
    private Integer previousState = -1;
    private Handler handler;
    private Disposable bluetoothListener;
    private BondingManager bondingManager;
    /**
     * Last sync timestamp already rendered; the model observer redraws only when the model's value
     * differs from it.
     */
    private long lastSyncTimeShowing = -1;
    /**
     * Non-null only while a pairing timeout is pending. onClickRightBtn and initView test for null
     * to decide whether to start a new timeout.
     */
    private Handler handlerForStartTimer;
    /**
     * Whether the gradient forward animation already ran for the current state. showDeviceRest
     * starts it only once; state changes and bonding failure clear the flag.
     */
    private boolean isGradientExecute = false;
    private LogServiceManager logServiceManager;
    /**
     * View tag key on the stop button. Its value is the string TRUE or FALSE and tracks whether
     * the timer panel is expanded.
     */
    private int EXPAND_TAG = R.id.stop_button;
    /**
     * Shared state holder. Writing a state through updateDeviceScreenState notifies
     * deviceScreenStateObserver, which redraws the screen.
     */
    private DeviceScreenState deviceScreenState = DeviceScreenStateHandler.getState();
    /**
     * Pair panel texts kept so showMessage can restore them later; a null value means the default
     * resource string is shown.
     */
    private String pairMessageHeadText = null;
    private String pairMessageMsgText = null;
    private String pairMessageButtonText = null;
    private boolean pairMessageButtonVisible = true;
    /**
     * Callbacks from the modes dialog. Closing or applying a mode dismisses the dialog and
     * refreshes toolbar and header, applying also shows a snackbar with the mode name, and opening
     * a custom mode only changes the toolbar title.
     */
    public ModesDialogCallback modesDialogCallback = new ModesDialogCallback() {

        @Override
        public void onClose() {
            if (modesDialog != null)
                closeTemperatureModeDialog();
        }

        @Override
        public void onCustomMode(UxProjectProperties.ModesData modesData) {
            setToolBarText();
        }

        @Override
        public void onApply(UxProjectProperties.ModesData modesData) {
            // A null mode is ignored and the dialog stays open.
            if (modesData == null) return;
            closeTemperatureModeDialog();
            showSnackBar(modesData.name + " Applied");
        }

        @Override
        public void showBottomSheet(UxProjectProperties.ModesData modesData) {

        }
    };

    /**
     * Counts remote fetches whose version did not match. Once a counter reaches 2, the fetch stops
     * and loads the local file instead.
     */
    private int retryAttemptForBatteryConsumptionData = 0;
    private int retryAttemptForAppProperties = 0;
    private ConnectionUnsuccessDialog connectionUnsuccessDialog;

    @Inject
    BatteryLevelFBManager batteryLevelFBManager;
    /**
     * Waveform id to display name. It is filled from the helper in onViewCreated, and
     * getWaveFormName fills it again if it is still null.
     */
    private HashMap<Integer, String> waveformStateNamesMap;


    @Inject
    UXProjectManager uxProjectManager;
    /**
     * Observes the whole device model but redraws the last-sync text only when the synced time has
     * changed, so other model updates do no UI work here.
     */
    private Observer WristifyDeviceModelObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (getContext() == null) return;
            Logger.DEBUG_LOG(getClass().getName(), "WristifyDeviceModelObserver ");
            long lastSyncTime =
                    EmbrApplication.getWristifyDeviceModel().getLastSyncedTime();
            Logger.DEBUG_LOG(getClass().getName(), "lastSyncTime " + lastSyncTime);
            if (lastSyncTime != lastSyncTimeShowing) {
                lastSyncTimeShowing = lastSyncTime;
                createLastSyncTime(lastSyncTimeShowing);
            }
        }
    };

    private Observer timerObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Model updates may come from any thread, so the work is posted to the main handler. A
            // null value, a timer of -1 or idle mode stops the chronometer; otherwise the timer
            // and the battery estimate are refreshed.
            handler.post(() -> {
                WristifyDeviceModel.TimerValue
                        timerValue = (WristifyDeviceModel.TimerValue) o;
                if (timerValue != null && timerValue.getTimer() != -1
                        && !isIdleModeActive()) {
                    timeBatteryConsumption.updateTimer();
                    updateBatteryConsumption();
                } else {
                    timeBatteryConsumption.stopChronometerTimer();
                }
            });

        }
    };
    private boolean isBeginningOfSession = true;

    private androidx.lifecycle.Observer<Integer> oscillationObserver = new androidx.lifecycle.Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            // At the beginning of a session with no extended mode active, the oscillation is
            // handled 640 ms later, 40 ms after the 600 ms deferred layout updates; in every other
            // case it is handled at once.
            boolean delayApplicable = isBeginningOfSession && !isActiveExtendedCooling() && !isActiveExtendedWarming();
            Logger.LOG_I(getClass().getName(), " oscillationObserver delayApplicable " + delayApplicable + " value " + integer);
            if (delayApplicable) {
                handler.postDelayed(() -> handleOscillation(integer), HANDLER_DELAY_TIME + 40);
            } else {
                handleOscillation(integer);

            }
        }
    }; private Observer heatSinkObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Heat-sink changes refresh the capacity bar and re-check both temperature buttons
            // against their limits, on the main thread.
            handler.post(() -> {
                setCoolingCapacityProgress();
                setWarmingButtonAccordingToTemperatureOffset();
                updateCoolingButton();
            });
        }
    };

    /**
     * When the internet check reports a connection, both remote datasets are fetched. The
     * properties fetch unsubscribes this listener, so this normally runs once per subscription.
     */
    private NetworkStatus networkStatus = isConnected -> {
        if (isConnected) {
            fetchCharacteristicPropertiesFromFireBase();
            fetchBatteryConsumptionDataFromFireBase();
        }
    };

    /**
     * Registered and removed with the other per-resume observers, but its update does nothing.
     */
    private Observer targetTempObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
        }
    };

    /**
     * A waveform of -1 is skipped. Any other value reruns state selection and refreshes the
     * capacity bar and the header.
     */
    private androidx.lifecycle.Observer<Integer> waveFormObserver = currentWaveForm -> {
        Logger.DEBUG_LOG("PROGRESS_ANI", " waveFormObserver " + currentWaveForm);
        if (currentWaveForm == -1) return;
        handleState();
        setCoolingCapacityProgress();
        updateHeaderText();
    };

    private androidx.lifecycle.Observer<Integer> wristifyStateObserver = wristifyState -> {
        Logger.DEBUG_LOG("PROGRESS_ANI", " wristifyStateObserver " + wristifyState);
        if (wristifyState == -1) return;
        handleState();
    };

    private androidx.lifecycle.Observer<Long> skinTemperatureObserver = skinTemperature -> {
        // Acts only while isTooColdToStart holds, refreshing the light bar and the idle texts.
        if (isTooColdToStart()) {
            lightbar.update();
            updateTextForIdle();
        }
    };

    private androidx.lifecycle.Observer<Long> offsetTemperatureObserver = new androidx.lifecycle.Observer<Long>() {
        @Override
        public void onChanged(Long currentToffset) {
            Logger.LOG_I("PROGRESS_ANI", " offsetTemperatureObserver currentToffset " + currentToffset +
                    "\n previousToffset " + previousToffset);
            // Each offset change records the new value, moves the dial ticker (outside idle mode)
            // and recomputes the battery estimate.
            updatePreviousTOffset();
            updateTicker();
            updateBatteryConsumption();

        }
    }; private Observer batteryLevelObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            int batteryCharge =
                    ((WristifyDeviceModel.BatteryLevelValue) observable).getBatteryCharge();
            Logger.LOG_I(getClass().getName(), " batteryLevelObserver " + batteryCharge);
            // A charge of -99 is ignored. The battery notification check runs even while the
            // screen is paused; the screen state is recomputed only while resumed.
            if (batteryCharge == -99) return;
            checkAndProceedBatteryNotification(batteryCharge);
            if (!isResumed()) return;
            handleState();

        }
    }; private androidx.lifecycle.Observer<Boolean> queEmptyStateObserver = new androidx.lifecycle.Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            Logger.DEBUG_LOG(getClass().getName(), "queEmptyStateObserver aBoolean " + aBoolean);
            if (aBoolean == null)
                return;
            // Only true, reported when the BLE queue becomes empty, completes the connection
            // through updateData; false and null are ignored.
            if (aBoolean) {
                updateData(aBoolean);

            }
        }
    }; private androidx.lifecycle.Observer<Integer> bondingStateObserver = integer -> {
        // Ignored once the fragment is detached. Otherwise the status first drives the screen
        // state through handleBondingState and then, if non-null, goes to the base class's
        // onBondingStatus.
        if (isAdded()) {
            Logger.FILE_LOG(getClass().getName(), "bondingStateObserver " + integer);
            handleBondingState(integer);
            if (integer != null)
                onBondingStatus(integer);
        }
    };

    /**
     * First step of the customization chain for a device not yet fixed. After the length-fix
     * write, a per-MAC preference marks the fix as done, so later connections go straight to
     * getCustomizationData, which is posted to the main thread here.
     */
    private CustomizationFeatureHelper.ReadWriteComplete customizationDataLengthFixReadWriteComplete = new CustomizationFeatureHelper.ReadWriteComplete() {
        @Override
        public void onWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " customizationDataLengthFixReadWriteComplete onWriteComplete");
            if (getContext() == null) return;
            EmbrPrefs.setCustomizationDataTypeLengthFixProceed(getContext(), getDeviceMac(), true);
            handler.post(() -> getCustomizationData());
        }

        @Override
        public void onReadWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " customizationDataLengthFixReadWriteComplete onReadWriteComplete");
        }
    };
    /**
     * Second step of the chain. Once duration and sharpness are read, the custom presets are
     * updated, and then on the main thread the header is redrawn and the most recent offsets are
     * requested.
     */
    private CustomizationFeatureHelper.ReadWriteComplete customizationDataReadWriteComplete = new CustomizationFeatureHelper.ReadWriteComplete() {
        @Override
        public void onWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " customizationDataReadWriteComplete onWriteComplete");
        }

        @Override
        public void onReadWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " customizationDataReadWriteComplete onReadWriteComplete");
            updateModesData();
            handler.post(() -> {
                updateHeaderText();
                getMostRecentTOffset();
            });
        }
    };
    /**
     * Last step of the chain. The read offsets are drawn as the recent-temperature ticker and an
     * auto-sync check is scheduled 2 s later.
     */
    private CustomizationFeatureHelper.ReadWriteComplete mostRecentTOffsetReadeComplete = new CustomizationFeatureHelper.ReadWriteComplete() {
        @Override
        public void onWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " mostRecentTOffsetReadeComplete onWriteComplete");
        }

        @Override
        public void onReadWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName(), " mostRecentTOffsetReadeComplete onReadWriteComplete");
            handler.post(() -> {
                setMostRecentTemperatureLevel();
                scheduleAutoSyncCheck();
            });
        }
    };
    /**
     * Device-mode changes decide whether cooling or warming is disabled, so they refresh the light
     * bar and the idle texts.
     */
    private Observer deviceModeObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            Logger.LOG_E("Device Mode observer is updated");
            if (getContext() == null) return;
            handler.post(() -> {
                lightbar.update();
                updateTextForIdle();
            });
        }
    };
    /**
     * State and waveform seen at the last full redraw; deviceScreenStateObserver compares against
     * them to tell real changes from repeated writes.
     */
    private int previousDeviceState = -1;
    private int previousWaveForm = -1;
    /**
     * Runs on every state write, but only while resumed. The modes dialog is always told the
     * current session kind. A full redraw (toolbar, gradient reset and the layout for the state)
     * happens only when the state or the waveform differs from the last redraw; otherwise only the
     * header text is refreshed.
     */
    private Observer deviceScreenStateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            Logger.LOG_I(getClass().getName(), " deviceScreenStateObserver isResumed " +
                    isResumed());
            if (!isResumed()) return;

            int currentState = deviceScreenState.getCurrentState();
            int currentWaveForm = EmbrApplication.getWristifyDeviceModel().getCurrentWaveForm();

            Logger.DEBUG_LOG(DeviceScreenFragment.this.getClass().getName(), " deviceScreenStateObserver "
                    + currentState + " previousDeviceState " + previousDeviceState +
                    " Current waveForm " + currentWaveForm + " Previous WaveForm " + previousWaveForm);

            updateTemperatureModePopupAccordingToWristifyState();
            if (previousDeviceState != currentState || currentWaveForm != previousWaveForm) {
                Logger.DEBUG_LOG(DeviceScreenFragment.this.getClass().getName(), " deviceScreenStateObserver " +
                        "stateChanged " + currentState + " timer " + WristifyDeviceModel.getInstance().isTimerStart());

                previousDeviceState = currentState;
                isGradientExecute = false;
                previousWaveForm = currentWaveForm;
                setToolBarText();
                updateViewsAccordingToState(currentState);
            } else {
                updateHeaderText();
            }
        }
    };
    /**
     * Current theme mode: -1 for idle, 1 for warming, 2 for cooling, as tested by
     * isIdleModeActive, isWarmingModeActive and isCoolingModeActive. Only the two theme methods
     * write it.
     */
    private int lastSelectedMode = -1;
    /**
     * Non-null exactly while this fragment treats the modes dialog as open;
     * showTemperatureModePopup refuses to open a second one.
     */
    private ModesDialog modesDialog;
    public static DeviceScreenFragment newInstance() {
        Bundle args = new Bundle();
        DeviceScreenFragment fragment = new DeviceScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the GradientView, so the cast below holds only while the
        // layout's root element is that view. The handler is created here because the observers
        // and delayed updates post to it from then on.
        View view = inflater.inflate(R.layout.fragment_device_screen, container, false);
        unbinder = ButterKnife.bind(this, view);
        bondingManager = new BondingManager();
        handler = new Handler();
        Logger.DEBUG_LOG(getClass().getName(),
                "onCreateView ");
        gradientView = (GradientView) view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must come before populateWaveFormHashMap, which uses the injected helper.
        // Local configuration is loaded before the network check so the screen has modes and
        // thresholds before a remote fetch replaces them. If the device is already connected, the
        // connection is completed 3 s later through updateData. Any earlier Bluetooth subscription
        // is disposed before subscribing again, so only one stays active.
        super.onViewCreated(view, savedInstanceState);
        Theme.immersive(view, view, view);
        injectDependencies();
        populateWaveFormHashMap();
        updateToolBarTheme(-1);
        lightbar.setDelegate(this);
        fetchCharacteristicPropertiesLocally();
        fetchBatteryConsumptionDataLocally();
        fetchCustomModesList();
        checkNetwork();

        initializeObserver();
        deviceTemperatureDial.setTemperatureDialToFragmentHelper(
                temperatureDialToFragmentHelper);
        deviceTemperatureDial.setDeviceScreenHelper(deviceScreenHelper);
        deviceTemperatureDial.setDeviceTemperatureDialCenterValue(deviceTemperatureDialCenterValue);
        deviceTemperatureDialCenterValue.setModesHelper(modesHelper);
        boolean isDeviceConnected = getBleManager().isDeviceConnected();
        Logger.DEBUG_LOG(getClass().getName(),
                "onViewCreated isDeviceConnected " + isDeviceConnected);
        if (isDeviceConnected) {
            handler.postDelayed(() -> updateData(true), 3000);
        }
        showPendingAppUpdateNotification();

        if (bluetoothListener != null)
            bluetoothListener.dispose();
        bluetoothListener = BluetoothReceiver.bluetooth.subscribe(this::onBluetoothToggle);
    }

    @Override
    public void onResume() {
        // Registers the per-resume observers that onPause removes. initView is skipped once after
        // a permission result, and the flag is then cleared so the next resume runs it again.
        super.onResume();
        Logger.FILE_LOG(getClass().getName(), "onResume ");
        observeBondingStateObserver();
        if (!onRequestPermissionsResultCalled)
            initView();



        setToolBarText();

        onRequestPermissionsResultCalled = false;
        EmbrApplication.getWristifyDeviceModel().addObserver(WristifyDeviceModelObserver);
        EmbrApplication.getWristifyDeviceModel().heatSinkTemp.addObserver(heatSinkObserver);
        EmbrApplication.getWristifyDeviceModel()
                .targetTemp.addObserver(targetTempObserver);

        EmbrApplication.getWristifyDeviceModel().getWristifyStateLD().observe(this, wristifyStateObserver);

        EmbrApplication.getWristifyDeviceModel().getTOffsetLD().observe(this, offsetTemperatureObserver);

        EmbrApplication.getWristifyDeviceModel().getSkinTemperatureLD().observe(this, skinTemperatureObserver);

        EmbrApplication.getWristifyDeviceModel().timerValue.addObserver(timerObserver);

        EmbrApplication.getWristifyDeviceModel().getCurrentWaveFormLD().observe(this, waveFormObserver);

    }

    @Override
    public void onPause() {
        // A held temperature button is released before the observers are detached, so the device
        // still gets its button-up write. Everything added in onResume, including the bond-state
        // broadcast receiver, is removed here.
        super.onPause();
        Logger.DEBUG_LOG(getClass().getName(), "onPause");
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        releaseCoolingWarmingButtonDown();
        if (WristifyDeviceModelObserver != null)
            EmbrApplication.getWristifyDeviceModel()
                    .deleteObserver(WristifyDeviceModelObserver);

        if (bondingManager.bondingBroadcastReceiver != null)
            activity.unregisterReceiver(bondingManager.bondingBroadcastReceiver);
        deleteBondingStateObserver();

        if (targetTempObserver != null)
            EmbrApplication.getWristifyDeviceModel()
                    .targetTemp.deleteObserver(targetTempObserver);


        if (offsetTemperatureObserver != null)
            EmbrApplication.getWristifyDeviceModel().getTOffsetLD().removeObserver(offsetTemperatureObserver);

        if (skinTemperatureObserver != null)
            EmbrApplication.getWristifyDeviceModel().getSkinTemperatureLD().removeObserver(skinTemperatureObserver);

        if (heatSinkObserver != null)
            EmbrApplication.getWristifyDeviceModel().heatSinkTemp.deleteObserver(heatSinkObserver);

        if (timerObserver != null)
            EmbrApplication.getWristifyDeviceModel()
                    .timerValue.deleteObserver(timerObserver);


        if (waveFormObserver != null)
            EmbrApplication.getWristifyDeviceModel().getCurrentWaveFormLD().removeObserver(waveFormObserver);


        if (wristifyStateObserver != null)
            EmbrApplication.getWristifyDeviceModel().getWristifyStateLD().removeObserver(wristifyStateObserver);
    }

    @Override
    public void onDestroy() {
        // Tears down what onViewCreated set up: the Bluetooth subscription, the network listener,
        // the GATT connection, the long-lived observers and the pairing timeout. The connecting
        // flag is cleared so a later screen can start a new connection.
        Logger.DEBUG_LOG(getClass().getName(),
                " onDestroy isConnecting " + getBleManager().isConnectingInProgress());
        bluetoothListener.dispose();
        EmbrApplication.getContext().getInternetConnectionManager().unSubscribe(networkStatus);
        getBleManager().closeGat();
        getBleManager().setConnectingInProgress(false);
        getBleManager().getQueueEmptyState().removeObserver(queEmptyStateObserver);
        getBleManager().getCharacteristicErrorStatus().removeObserver(characteristicObserver);

        EmbrApplication.getFeatureServiceModel().getDeviceModeObj().deleteObserver(deviceModeObserver);
        EmbrApplication.getWristifyDeviceModel().batteryLevelValue.deleteObserver(batteryLevelObserver);
        DeviceScreenStateHandler.getState().deleteObserver(deviceScreenStateObserver);
        removeOscillationObserver();
        removeDFUListener();
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only whether the modes dialog was open is saved, not its content.
        outState.putBoolean(KEY_IS_TEMP_OPEN, modesDialog != null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A modes dialog restored by the fragment manager is found by tag and dismissed, so the
        // screen never resumes with a dialog it did not open in this instance.
        if (savedInstanceState != null) {
            boolean isTempOpen = savedInstanceState.getBoolean(KEY_IS_TEMP_OPEN);
            Logger.DEBUG_LOG(getClass().getName(),
                    "onActivityCreated isTempOpen " + isTempOpen);
            if (isTempOpen) {
                Fragment temperatureModeDialog =
                        getFragmentManager().findFragmentByTag(TEMP_MODE_DIALOG);
                if (temperatureModeDialog != null) {
                    modesDialog = (ModesDialog) temperatureModeDialog;
                    dismissModesDialog();
                }

            }
        }
    }

    /**
     * Loads the saved custom modes from Firebase and, on success, works out again which custom
     * preset matches the device values; a failure leaves the current data in place.
     */
    private void fetchCustomModesList() {
        CustomModesFBManager.getInstance().fetchCustomModesList(new CustomModesFBManager.OnSaveListener() {
            @Override
            public void onSaveSuccess() {
                updateModesData();
            }

            @Override
            public void onSaveFailure() {
            }
        });
    }

    @OnClick(R.id.temperature_mode)
    void onTempClick() {
        // Old firmware starts the forced update flow instead of opening modes. Opening the dialog
        // also asks the dashboard for a log transfer when one is allowed.
        if (!ServicesHelper.isFirmwareSupport()) {
            startWorkAroundForFirmwareUpdate();
            return;
        }
        showTemperatureModePopup();
        partialSyncing();

    }



    private void test() {
        writeValue();
    }

    /**
     * Requests log transfer type 2 when idle or when partial sync is allowed; in any other case it
     * does nothing.
     */
    private void partialSyncing() {
        if (isIdleModeActive()) {
            getDashboardActivityInterface().onLogTransfer(2);
        } else if (partialSyncAllowed) {
            getDashboardActivityInterface().onLogTransfer(2);
        }
    }

    @OnClick(R.id.stop_button)
    void onStopClick() {
        Logger.DEBUG_LOG(getClass().getName(), " onStopClick ");
        if (!ServicesHelper.isFirmwareSupport()) {
            startWorkAroundForFirmwareUpdate();
            return;
        }
        makeIdleState();

    }

    /**
     * Stops a session by writing the double-press characteristic. The screen is not changed here;
     * it waits for the device model to report the new state.
     */
    private void makeIdleState() {
        ExtendedModeHelper.writeDoublePressCharacteristic(BleManager.getInstance());
    }

    private boolean isActiveExtendedCooling() {
        return WristifyDeviceModel.getInstance().extendedCoolingIsActive();
    }

    private boolean isActiveExtendedWarming() {
        return WristifyDeviceModel.getInstance().extendedWarmingIsActive();
    }

    /**
     * Opens the modes dialog once: it needs a context, a fragment manager and no dialog already
     * open. A stale fragment under the same tag is removed in the same transaction, and the dialog
     * goes on the back stack, non-cancelable, with this fragment as its target.
     */
    private void showTemperatureModePopup() {
        if (getContext() == null) {
            return;
        }
        if (getFragmentManager() == null) return;
        if (modesDialog != null) return;

        modesDialog = ModesDialog.newInstance(getWristifyState());
        modesDialog.setTargetFragment(this, 1);
        modesDialog.setCancelable(false);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(TEMP_MODE_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        modesDialog.show(ft, TEMP_MODE_DIALOG);
        setToolBarText();
    }

    /**
     * Title priority: an open dialog wins and shows either the custom mode or the modes title.
     * Otherwise the listed device states, including -1 before any redraw, show the device title,
     * and every other state shows the session title.
     */
    private void setToolBarText() {
        if (modesDialog != null) {
            if (modesDialog.isCustomModeOpened()) {
                setToolBar(getString(R.string.custom_mode));
            } else {
                setToolBar(getString(R.string.modes));
            }
        } else if (previousDeviceState == -1 || previousDeviceState == 11
                || previousDeviceState == 26 || previousDeviceState == 6
                || previousDeviceState == 7 || previousDeviceState == 8
                || previousDeviceState == 23 || previousDeviceState == 24) {
            setToolBar(getString(R.string.my_device));
        } else {
            setToolBar(getString(R.string.my_session));
        }
    }

    /**
     * Maps the theme mode to the state value passed to the modes dialog: warming gives 22, cooling
     * 21, anything else 19.
     */
    private int getWristifyState() {
        return isWarmingModeActive() ? 22 :
                isCoolingModeActive() ? 21 :
                        19;
    }

    private void updateTemperatureModePopupAccordingToWristifyState() {
        if (modesDialog == null) return;
        modesDialog.updateWristifyState(getWristifyState());
    }

    private void showSnackBar(String text) {
        // Skipped without a message when the fragment is not attached or has no view or context.
        if (!isAdded() || isDetached()) return;
        if (getView() == null) return;
        if (getContext() == null) return;
        TSnackbar.make(getView(), text, 0).show();
    }

    private void closeTemperatureModeDialog() {
        // Runs only while added and resumed. Feature-service customization data is cleared before
        // the posted toolbar and header refresh.
        if (isAdded() && isResumed()) {
            updateTextForIdle();
            dismissModesDialog();
            clearCustomizationData();
            handler.post(() -> {
                setToolBarText();
                updateHeaderText();
            });
        }
    }

    @Override
    public void dismissDialogs() {
        closeTemperatureModeDialog();
    }

    private void dismissModesDialog() {
        // dismissAllowingStateLoss also works after the state was saved, and clearing the
        // reference reopens the way for showTemperatureModePopup.
        if (modesDialog != null) {
            modesDialog.dismissAllowingStateLoss();
            modesDialog = null;
        }
    }

    private void clearMostRecentTOffsetData() {
        deviceTemperatureDial.clearRecentTemperatureTicker();
    }

    private void clearCustomizationData() {
        EmbrApplication.getFeatureServiceModel().clearCustomizationData();
    }


    /**
     * Registers the bond-state receiver with priority 999 and observes the BLE bonding LiveData;
     * onPause unregisters the receiver.
     */
    private void observeBondingStateObserver() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.setPriority(999);
        activity.registerReceiver(bondingManager.bondingBroadcastReceiver, filter);
        getBleManager().getBondingState().observe(this, bondingStateObserver);
    }

    private void deleteBondingStateObserver() {
        if (bondingStateObserver != null) {
            getBleManager().getBondingState().removeObserver(bondingStateObserver);
        }
    }

    @Override
    public void updateLastSyncTime(String lastSyncTime) {
        Logger.DEBUG_LOG(getClass().getName(), "updateLastSyncTime ");
        // An empty value is replaced by the not-synced string, but the posted task only logs it.
        final String finalLastSyncTimeVal =
                TextUtils.isEmpty(lastSyncTime) ? getString(R.string.device_not_synced) :
                        lastSyncTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.DEBUG_LOG(getClass().getName(), " updateLastSyncTime " + finalLastSyncTimeVal);
            }
        });
    }

    private void showRateAppView() {
        if (getView() == null)
            return;

        getDashboardActivityInterface().showRateAppView(true);

    }

    @OnClick(R.id.message_button)
    void onMessageButton() {
        // The button's action depends on the panel shown. The pair panel runs the pairing flow
        // unless a firmware update is active, the Bluetooth panel asks to turn Bluetooth on, and
        // the wear-inside panel records the hint as seen and reruns state selection. The charging
        // panels hide the button, so their cases do nothing.
        switch (currentMessageType) {
            case MessageView.PAIR_DEVICE:
                if (DFUManager.isProcessActive())
                    return;
                onClickRightBtn();
                break;
            case MessageView.BLUETOOTH_OFF:
                showBLEDialog();
                break;
            case MessageView.WEAR_INSIDE_WRIST:
                setWearInsideSeen();
                handleState();
                break;
            case MessageView.CHARGING:
                break;
            case MessageView.CHARGING_FULL:
                break;
        }
    }

    private void injectDependencies() {
        DaggerDeviceScreenComponent.builder()
                .deviceScreenModule(new DeviceScreenModule()).build().inject(this);
    }


    /**
     * Reads the bundled or saved JSON configuration; a null result leaves the current properties
     * as they are.
     */
    private void fetchCharacteristicPropertiesLocally() {
        UxProjectProperties locallyPropertiesFromJson = UxProjectPropertiesJsonHandler.getPropertiesFromJson(getContext());
        if (locallyPropertiesFromJson != null)
            Logger.LOG_E(" fetchCharacteristicPropertiesLocally version " + locallyPropertiesFromJson.version);
        if (locallyPropertiesFromJson != null)
            setAppProperties(locallyPropertiesFromJson);

    }

    /**
     * Modes are rebuilt before the static field is replaced, so the shared modes list and the
     * properties describe the same data.
     */
    private void setAppProperties(UxProjectProperties uxProperties) {
        generateModesArray(uxProperties);
        uxProjectProperties = uxProperties;
    }


    private void fetchBatteryConsumptionDataLocally() {

        batteryConsumptionData = BatteryConsumptionDataJsonHandler.getPropertiesFromJson(getContext());

        if (batteryConsumptionData != null)
            Logger.LOG_E(" fetchBatteryConsumptionDataLocally version " + batteryConsumptionData.getVersion());

    }

    /**
     * Accepts the remote table only when its version equals the local file version, and then saves
     * it to the file. A mismatch fetches again: with attempts 0 and 1 both stale, the counter
     * reaches 2 and the local file is loaded. Missing data or a cancelled read also fall back to
     * the local file. The static field holds the remote value even while retries run.
     */
    private void fetchBatteryConsumptionDataFromFireBase() {
        Logger.LOG_E("fetchBatteryConsumptionDataFromFireBase", "  retryAttemptForBatteryConsumptionData " + retryAttemptForBatteryConsumptionData);

        if (retryAttemptForBatteryConsumptionData >= 2) {
            fetchBatteryConsumptionDataLocally();
            return;
        }
        batteryLevelFBManager.fetchData(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Logger.LOG_E("fetchBatteryConsumptionDataFromFireBase", "onDataChange");
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    batteryConsumptionData = dataSnapshot.getValue(BatteryConsumption.class);
                    if (batteryConsumptionData != null) {
                        if (!isLatestData()) {
                            retryAttemptForBatteryConsumptionData++;
                            fetchBatteryConsumptionDataFromFireBase();
                        } else {
                            BatteryConsumptionDataJsonHandler.saveDataInFile(getContext(), batteryConsumptionData);
                        }

                    }
                } else {
                    fetchBatteryConsumptionDataLocally();
                }
            }

            private boolean isLatestData() {
                return !TextUtils.isEmpty(batteryConsumptionData.getVersion()) && batteryConsumptionData.getVersion().equals(BatteryConsumptionDataJsonHandler.fileVersionn);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.LOG_E("fetchBatteryConsumptionDataFromFireBase", " onCancelled " + databaseError.getMessage());
                fetchBatteryConsumptionDataLocally();
            }
        });

    }

    /**
     * Unsubscribing first stops later network changes from starting another fetch. Remote
     * properties are accepted when their numeric version is at least the local file version, e.g.
     * remote 5 against file 4; older ones are fetched again up to two times before the local file
     * is used.
     */
    private void fetchCharacteristicPropertiesFromFireBase() {
        Logger.LOG_E(" fetchCharacteristicPropertiesFromFireBase retryAttemptForAppProperties " + retryAttemptForAppProperties);
        EmbrApplication.getContext().getInternetConnectionManager().unSubscribe(networkStatus);
        if (retryAttemptForAppProperties >= 2) {
            fetchCharacteristicPropertiesLocally();
            return;
        }
        uxProjectManager.fetchProperties(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Logger.LOG_E(" fetchCharacteristicProperties ", "onDataChange");
                if (dataSnapshot.exists()) {
                    UxProjectProperties tempUxProjectProperties = dataSnapshot.getValue(UxProjectProperties.class);
                    if (tempUxProjectProperties != null) {
                        if (!isLatestAppProperties(tempUxProjectProperties)) {
                            retryAttemptForAppProperties++;
                            fetchCharacteristicPropertiesFromFireBase();
                        } else {
                            // this is latest data, now save data into file.
                            setAppProperties(tempUxProjectProperties);
                            UxProjectPropertiesJsonHandler.saveDataInFile(getContext(), uxProjectProperties);
                        }

                    }
                } else {
                    // need to get locally saved data
                    fetchCharacteristicPropertiesLocally();
                    if (uxProjectProperties != null)
                        Logger.LOG_E(" fetchCharacteristicProperties getPropertiesFromJson ", "uxProjectProperties " + uxProjectProperties.heatsink_cool_enough_for_whole_session);

                }
            }

            private boolean isLatestAppProperties(UxProjectProperties uxProperties) {
                return !TextUtils.isEmpty(uxProperties.version) && Integer.parseInt(uxProperties.version) >= Integer.parseInt(UxProjectPropertiesJsonHandler.fileVersion);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.LOG_E(" fetchCharacteristicProperties ", " onCancelled " + databaseError.getMessage());
                fetchCharacteristicPropertiesLocally();
                if (uxProjectProperties != null)
                    Logger.LOG_E(" fetchCharacteristicProperties getPropertiesFromJson ", "uxProjectProperties " + uxProjectProperties.heatsink_cool_enough_for_whole_session);

            }
        });

    }

    /**
     * Rebuilds the shared ModesList from the v28 cooling and warming maps. The list is reset
     * first, null entries are skipped, each key is added together with its data, and both lists
     * are sorted at the end, so the map's iteration order does not matter.
     */
    private void generateModesArray(UxProjectProperties uxProjectProperties) {

        HashMap<String, UxProjectProperties.ModesData> coolingModes =
                uxProjectProperties.modes.v28.waveform.cooling;
        HashMap<String, UxProjectProperties.ModesData> warmingModes =
                uxProjectProperties.modes.v28.waveform.warming;

        ModesList.INSTANCE.resetList();

        for (Map.Entry<String, UxProjectProperties.ModesData> coolingModeMap : coolingModes.entrySet()) {
            String  key  =  coolingModeMap.getKey();
            UxProjectProperties.ModesData data = coolingModeMap.getValue();
            if (data == null) continue;
            ModesList.INSTANCE.addCoolingModeKey(key);
            ModesList.INSTANCE.addCoolingModes(data);
            Logger.LOG_I("generateModesArray ", "cooling data.getKey " + key);
        }

        for (Map.Entry<String, UxProjectProperties.ModesData> warmingModeMap : warmingModes.entrySet()) {
            String  key  =  warmingModeMap.getKey();
            UxProjectProperties.ModesData data = warmingModeMap.getValue();
            if (data == null) continue;
            ModesList.INSTANCE.addWarmingModeKey(key);
            ModesList.INSTANCE.addWarmingModes(data);
            Logger.LOG_I("generateModesArray ", "cooling data.getKey " + key);
        }

        ModesList.INSTANCE.sortLists();

        Logger.LOG_I("generateModesArray ", "cooling nodes size " + ModesList.INSTANCE.getCoolingModesKeys().size());
        Logger.LOG_I("generateModesArray ", "warming nodes size " + ModesList.INSTANCE.getWarmingModesKeys().size());

    }


    private void populateWaveFormHashMap() {
        waveformStateNamesMap = deviceScreenHelper.populateWaveFormHashMap();
    }

    private void checkNetwork() {
        // Subscribes networkStatus before starting the check, so the check's result reaches the
        // listener.
        EmbrApplication.getContext().getInternetConnectionManager().subscribe(networkStatus);
        EmbrApplication.getContext().getInternetConnectionManager().checkInternetWorking();
    }

    /**
     * An unread skin temperature of -1 never blocks starting. Otherwise too cold means below
     * MINIMUM_SKIN_TEMPERATURE while idle: 22500 is too cold, 23000 is not.
     */
    public boolean isTooColdToStart() {
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        long skinTemperature = wristifyDeviceModel.getSkinTemperature();
        if (skinTemperature == -1) return false;
        return wristifyDeviceModel.getSkinTemperature() < MINIMUM_SKIN_TEMPERATURE && isIdleModeActive();
    }

    private void updateBatteryConsumption() {
        // Posted so it runs on the main thread after pending UI work. Without preset data for the
        // current mode only the consumption view is redrawn; otherwise the helper's battery
        // estimate for the mode is set first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || isDetached()) return;
                UxProjectProperties.ModesData data = modesHelper.getSelectedModesDataForSession(lastSelectedMode);
                if (data == null) {
                    Logger.DEBUG_LOG(getClass().getName(), " updateBatteryConsumption  Data == nul ");
                    timeBatteryConsumption.setBatteryConsumption();
                    return;
                }
                int selectedBatteryLife = modesHelper.calculateBatteryConsumption(lastSelectedMode);
                timeBatteryConsumption.setBatteryLevel(selectedBatteryLife);
                timeBatteryConsumption.setBatteryConsumption();

            }
        });

    }

    private void checkAndProceedBatteryNotification(int batteryCharge) {
        // Charging or charged clears the notification and its flag, and so does a charge of 25 or
        // more. Below 25 the notification fires only if isBatteryLow agrees and it has not fired
        // yet. Example: 20 with the flag false shows it and sets the flag, a later 19 shows
        // nothing, and 30 clears it so the next drop fires again.
        if (isBatteryCharging(batteryCharge) || isBatteryCharged(batteryCharge)) {
            removeNotificationAndResetFlag();
            return;
        } else if (batteryCharge >= 25) {
            removeNotificationAndResetFlag();
        } else if (isCriteriaMetForBatteryNotification(batteryCharge)) {
            showBatteryNotification();
            setBatteryNotificationFired(true);
        }
    }

    private void removeNotificationAndResetFlag() {
        removeBatteryNotification();
        setBatteryNotificationFired(false);
    }

    private boolean isCriteriaMetForBatteryNotification(int batteryCharge) {
        return isBatteryLow(batteryCharge) && !isBatteryNotificationFired();
    }

    private void showBatteryNotification() {
        if (getContext() == null)
            return;
        // Builds a high-importance low-battery notification with the default sound; tapping it
        // opens the login activity only when a session user exists. The channel is created on
        // every call on API 26 and above, and the fixed id 5 lets removeBatteryNotification cancel
        // it.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getContext(), BATTERY_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle("Embr Wave Low Battery")
                        .setContentText("Your Embr Wave battery status has changed to Low. You should charge it soon.")
                        .setSound(soundUri)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("Your Embr Wave battery status has changed to Low. You should charge it soon."))
                        .setAutoCancel(true);
        User user = Session.getInstance().getUser();
        if (user != null) {
            Intent loginActivity = new Intent(getContext(), LoginActivity.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent =
                    PendingIntent.getActivity(getContext(),
                            5, loginActivity,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
        }
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel =
                    new NotificationChannel(BATTERY_CHANNEL_ID,
                            BATTERY_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(5, mBuilder.build());
    }

    private NotificationManager getNotificationManager() {
        if (getContext() == null)
            return null;
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void removeBatteryNotification() {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) return;
        notificationManager.cancel(5);
    }

    private void setBatteryNotificationFired(boolean isFired) {
        if (getContext() == null)
            return;
        EmbrPrefs.setBatteryNotificationFired(getContext(), isFired);
    }

    private boolean isBatteryNotificationFired() {

        // Without a context the flag reads as not fired.
        if (getContext() == null)
            return false;
        return EmbrPrefs.isBatteryNotificationFired(getContext());
    }


    private void checkAndStartStopProgressAnimation(final boolean startAnim,
                                                    final boolean allowDummyAnimation) {

        // Runs on the main thread. Starting does nothing while idle; if the dial already ran its
        // progress animation only the header is refreshed, otherwise a ramping-up header is shown
        // and the animation starts. Stopping only refreshes the header.
        handler.post(new Runnable() {
            @Override
            public void run() {


                Logger.LOG_I(getClass().getName(), "startAnim " + startAnim);
                if (startAnim) {
                    if (isIdleModeActive()) {
                        return;
                    }
                    Logger.LOG_I(getClass().getName(), "isIdleModeActive false");
                    if (deviceTemperatureDial.isProgressAnimationExecuted()) {
                        updateHeaderText();
                        return;
                    }
                    updateHeaderText(getString(R.string.ramping_up_session));
                    deviceTemperatureDial.startActualAnimation();
                } else {
                    updateHeaderText();
                }



            }
        });

    }

    private void stopAnimationImmediately() {
        deviceTemperatureDial.cancelProgressAnimation();
        timeBatteryConsumption.stopChronometerTimer();
    }

    private void updateTicker() {


        // Moves the dial ticker to the device's current offset, outside idle mode only, and hides
        // the idle centre text so it does not overlap the dial.
        if (isIdleModeActive()) return;
        long tOffSet = WristifyDeviceModel.getInstance().getOffsetTemp();
        Logger.LOG_I(getClass().getName(), " updateTicker tOffSet " + tOffSet);
        Logger.LOG_I(getClass().getName(), " updateTicker previousToffset " + previousToffset);

        idleCenterTv.setVisibility(View.INVISIBLE);


        deviceTemperatureDial.updateTicker();



    }

    private void setCoolingButtonAccordingToTemperatureOffset() {
        if (isCoolingMaxTOffsetReached()) {
            lightbar.setCoolingButtonEnable(false);
        } else {
            lightbar.setCoolingButtonEnable(true);
        }
    }

    private void setWarmingButtonAccordingToTemperatureOffset() {
        if (isWarmingMaxTOffsetReached()) {
            lightbar.setWarmingButtonEnable(false);
        } else {
            lightbar.setWarmingButtonEnable(true);
        }
    }

    /**
     * Cooling limit: the offset is at or below the configured cooling minimum. Without
     * configuration neither limit counts as reached, so both buttons stay enabled.
     */
    public boolean isCoolingMaxTOffsetReached() {
        if (uxProjectProperties == null) return false;
        return WristifyDeviceModel.getInstance().getOffsetTemp() <=
                WristifyUtil.getValidValue(uxProjectProperties.waveform.cooling.customizable.toffset.min);
    }

    /**
     * Warming limit: the offset is at or above the configured warming maximum.
     */
    public boolean isWarmingMaxTOffsetReached() {
        if (uxProjectProperties == null) return false;
        return WristifyDeviceModel.getInstance().getOffsetTemp() >=
                WristifyUtil.getValidValue(uxProjectProperties.waveform.warming.customizable.toffset.max);
    }





    /**
     * Selects the screen state from the device model and writes it, which triggers the redraw
     * through the state observer. Bluetooth off wins over everything; until the waveform and all
     * characteristics are read, nothing changes. Waveforms 0 to 3 and 6 or 7 go to their handlers,
     * 8 chooses between charging, charged, the wear hint and idle, and any other value shows the
     * wear hint or idle.
     */
    private void handleState() {
        if (!isAdded()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
                if (getBleManager().isBluetoothDisabled()) {
                    showBluetoothLayout();
                    return;
                }
                // Nothing to show until the current waveform and all characteristics are read.
                int currentWaveForm = wristifyDeviceModel.getCurrentWaveForm();
                if (!isWaveFormAvailable()) {
                    readingCharacteristicInProcess();
                    return;
                }
                // A connection still flagged as connecting is completed here: the timeout is
                // stopped and the pair button switches to unpair.
                if (getBleManager().isConnectingInProgress()) {
                    setConnectedObjects();
                }

                if (isWaveForm0To3(currentWaveForm)) {
                    handleWaveForm0To3(wristifyDeviceModel);
                } else if (isWaveForm4Or5(currentWaveForm)) {
                    handleWaveForm4Or5(wristifyDeviceModel);
                } else if (currentWaveForm == 8) {
                    Logger.FILE_LOG(getClass().getName(), " waveFormState 8 is found.");
                    Logger.FILE_LOG(getClass().getName(), " batteryLevelValue = "
                            + wristifyDeviceModel.getBatteryCharge());
                    if (isBatteryCharging(wristifyDeviceModel.getBatteryCharge())) {
                        updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGING);

                    } else if (isBatteryCharged(wristifyDeviceModel.getBatteryCharge())) {
                        updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGED);
                    } else {
                        if (isWearInsideWristScreenShowAble()) {
                            updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                            return;
                        }
                        updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_IDLE);
                    }
                } else {
                    if (isWearInsideWristScreenShowAble()) {
                        updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                        return;
                    }
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_IDLE);
                }


            }
        });
    }

    private void handleWaveForm4Or5(WristifyDeviceModel wristifyDeviceModel) {
        // Wristify-state switch for waveforms 6 and 7. Unlike handleWaveForm0To3 it shows the
        // wear-inside-wrist hint before rest, idle and session states, and treats 12 and 15 as
        // rest as well as 11. For states 2 and 10, a waveform that is neither warming nor cooling
        // changes nothing.
        int currentWristifyState = wristifyDeviceModel.getWristifyState();
        int batteryLevel = wristifyDeviceModel.getBatteryCharge();
        switch (currentWristifyState) {
            case 11:
            case 12:
            case 15:
                if (isWearInsideWristScreenShowAble()) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                    return;
                }
                updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_REST);
                break;

            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
                if (isBatteryCharging(batteryLevel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGING);
                } else if (isBatteryCharged(wristifyDeviceModel.getBatteryCharge())) {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGED);
                } else if (isWearInsideWristScreenShowAble()) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                } else if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.IDLE_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_IDLE);
                }
                break;

            case 2:
            case 10:
                if (isWarmingWaveForms()) {
                    if (isWearInsideWristScreenShowAble()) {
                        updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                        return;
                    }
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING_UP);
                } else if (isCoolingWaveForms()) {
                    if (isWearInsideWristScreenShowAble()) {
                        updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                        return;
                    }
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING_DOWN);
                }
                break;
            case 3:
            case 4:
                if (isWearInsideWristScreenShowAble()) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WEAR_INSIDE_WRIST);
                    return;
                }

                proceedCoolingWarmingStateMachine(wristifyDeviceModel);
                break;
            case 8:
                updateDeviceScreenState(DeviceScreenStateHandler.OVER_HEAT);
                break;

            default:
                readingCharacteristicInProcess();
        }
    }

    /**
     * Uses the configured too-hot threshold, and returns false while the configuration is missing.
     */
    private boolean isTooHotToCool(WristifyDeviceModel wristifyDeviceModel) {
        if (uxProjectProperties == null) return false;
        return isTooHotToCool(wristifyDeviceModel,
                uxProjectProperties.heatsink_too_hot_to_cool.customizable);
    }

    private boolean isTooHotToCool(WristifyDeviceModel wristifyDeviceModel,
                                   String coolingTooHotConfig) {
        // True when the heat-sink reading is at or above the threshold, e.g. threshold 45000 and
        // reading 45000. A missing model or an empty threshold counts as not too hot.
        if (wristifyDeviceModel == null) return false;
        long heatsinkTemperature = wristifyDeviceModel.getHeatSinkTemp();

        if (TextUtils.isEmpty(coolingTooHotConfig)) return false;
        long coolingTooHotThreshold = Long.parseLong(coolingTooHotConfig);

        // a threshold of -1 disables the check
        if (coolingTooHotThreshold == -1) return false;

        return heatsinkTemperature >= coolingTooHotThreshold;
    }

    private void handleWaveForm0To3(WristifyDeviceModel wristifyDeviceModel) {

        // Same mapping as the 6-or-7 handler but without wear-hint checks, and only state 11 maps
        // to rest. Unknown states only log.
        int currentWristifyState = wristifyDeviceModel.getWristifyState();
        int batteryLevel = wristifyDeviceModel.getBatteryCharge();

        switch (currentWristifyState) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
                if (isBatteryCharging(batteryLevel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGING);
                } else if (isBatteryCharged(wristifyDeviceModel.getBatteryCharge())) {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_CHARGED);
                } else if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.IDLE_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_IDLE);
                }
                break;

            case 2:
            case 10:
                if (isWarmingWaveForms()) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING_UP);
                } else if (isCoolingWaveForms()) {
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING_DOWN);
                }
                break;
            case 3:
            case 4:
                proceedCoolingWarmingStateMachine(wristifyDeviceModel);
                break;

            case 8:
                updateDeviceScreenState(DeviceScreenStateHandler.OVER_HEAT);
                break;

            case 11:
                updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_REST);
                break;

            default:
                readingCharacteristicInProcess();
        }


    }

    private void proceedCoolingWarmingStateMachine(WristifyDeviceModel wristifyDeviceModel) {
        // Picks one of eight session states: warming or cooling from the waveform, extended from
        // the default mode's flag, and a too-hot variant when the heat sink is at the threshold.
        // Warming reads the default warming mode's flag, cooling the default cooling mode's.
        if (isWarmingWaveForms()) {
            if (isExtendedWarming()) {
                if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING_EXTENDED_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING_EXTENDED);
                }
            } else {
                if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.WARMING);
                }

            }

        } else if (isCoolingWaveForms()) {
            if (isDefaultExtendedCooling()) {
                if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING_EXTENDED_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING_EXTENDED);
                }
            } else {
                if (isTooHotToCool(wristifyDeviceModel)) {
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING_TOO_HOT_TO_COOL);
                } else {
                    updateDeviceScreenState(DeviceScreenStateHandler.COOLING);
                }
            }
        }
    }

    /**
     * False when the feature model or its default cooling mode is missing.
     */
    private boolean isDefaultExtendedCooling() {
        FeatureService fm = EmbrApplication.getFeatureServiceModel();
        if (fm == null)
            return false;
        ExtendedCooling extendedCooling = fm.getDefaultCoolingMode();
        if (extendedCooling == null)
            return false;
        return extendedCooling.isExtendedCoolingEnable();
    }

    /**
     * False when the feature model or its default warming mode is missing.
     */
    private boolean isExtendedWarming() {
        FeatureService fm = EmbrApplication.getFeatureServiceModel();
        if (fm == null)
            return false;
        ExtendedWarming extendedWarming = fm.getDefaultWarmingMode();
        if (extendedWarming == null)
            return false;
        return extendedWarming.isExtendedWarmingEnable();
    }

    private boolean isCoolingWaveForms() {
        return deviceScreenHelper.isCoolingWaveForms();
    }

    private boolean isWarmingWaveForms() {
        return deviceScreenHelper.isWarmingWaveForms();
    }

    private String getWaveFormName(int waveForm) {
        // Fills the map on first use if needed; an unknown waveform gives null.
        if (waveformStateNamesMap == null)
            populateWaveFormHashMap();
        return waveformStateNamesMap.get(waveForm);
    }


    private void readingCharacteristicInProcess() {
        Logger.DEBUG_LOG(getClass().getName(), " readingCharacteristicInProcess ");
    }

    private void handleOscillation(final int oscillate) {
        // While idle, the value is checked again once, one second later, and handled only if the
        // screen has left idle by then; otherwise it is dropped. -1 is ignored.
        if (isIdleModeActive()) {
            Logger.DEBUG_LOG("PROGRESS_ANI", "handleOscillation isIdleModeActive " + " " +
                    " oscillationValue " + oscillate);


            handler.postDelayed(() -> {
                if (!isIdleModeActive()) {
                    Logger.DEBUG_LOG("PROGRESS_ANI", "handleOscillation in runnable  oscillationValue " + oscillate);
                    handleOscillation(oscillate);

                }
            }, 1000);

            return;
        }

        if (oscillate == -1) return;
        Logger.DEBUG_LOG("PROGRESS_ANI", "handleOscillation oscillationValue " + oscillate);


        // The period is the absolute value in ms, and the gradient interval is half of it: -3000
        // gives 3.0 s and 1500 ms. The gradient runs forward only for a negative value while
        // warming or a positive value while cooling; every other case, including 0, runs backward.
        double duration = oscillate < 0 ? oscillate * -1 / 1000.0 : oscillate / 1000.0;
        Logger.DEBUG_LOG("PROGRESS_ANI", "handleOscillation duration " + duration);
        boolean isReverseTranslation =
                (!isWarmingWaveForms() || oscillate >= 0) && (!isCoolingWaveForms() || oscillate <= 0);

        if (gradientView == null) return;

        if (deviceTemperatureDial.isProgressAnimationExecuted()) {
            updateHeaderText();
        } else {
            checkAndStartStopProgressAnimation(true, true);

        }
        gradientView.setInterval((int) (duration * 1000 / 2));
        handler.post(() -> {
            if (isReverseTranslation) {
                gradientView.backwardAnim();
            } else {
                gradientView.forwardAnim();
            }
        });

    }


    private void updateData(boolean aBoolean) {
        // Completes a connection: an unread wristify state of -1 becomes 0 so state selection can
        // run, the pair panel switches to unpair, the post-bond work runs, and DEVICE_PAIRED is
        // written, whose redraw reruns handleState.
        Logger.DEBUG_LOG(getClass().getName(), "updateData " + aBoolean);
        if (aBoolean) {
            if (EmbrApplication.getWristifyDeviceModel().getWristifyState() == -1) {
                EmbrApplication.getWristifyDeviceModel().setWristifyState(0);
            }
            setConnectedObjects();
            updateDataOnBondingSuccess();

            updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_PAIRED);
        }

    }

    private void updateDeviceScreenState(int state) {
        deviceScreenState.setCurrentState(state);
    }

    private void releaseCoolingWarmingButtonDown() {
        // For each button still held down, sends its up write and re-enables paging; exceptions
        // are caught so pausing is not interrupted here.
        try {
            if (lightbar.getWarmingButton().isButtonDown()) {
                hotButtonUp();
                warmingButtonReleased();
            }
            if (lightbar.getCoolingButton().isButtonDown()) {
                coldButtonUp();
                coolingButtonReleased();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickRightBtn() {
        Logger.FILE_LOG(getClass().getName(), "onClickRightBtn");
        // Checks run in order: a connection in progress only toasts and makes sure a timeout is
        // pending, a running sync only toasts, Bluetooth off shows a dialog, a connected device is
        // unpaired, a bonded one is reconnected, and otherwise manual bonding opens.
        if (getBleManager().isConnectingInProgress()) {
            Logger.DEBUG_LOG(getClass().getName(), "isConnectingInProgress");
            toast(getString(R.string.pairing_in_progress));
            if (handlerForStartTimer == null)
                initializeTimer();
            return;
        }
        if (getDashboardActivityInterface().isSyncingInProgress()) {
            Logger.DEBUG_LOG(getClass().getName(), "isLogTransferInProgress");
            toast(getString(R.string.sync_in_progress));
            return;
        }
        if (getBleManager().isBluetoothDisabled()) {

            DialogFactory.showSimpleMessageDialog(getContext(), getString(R.string.bluetooth_off),
                    getString(R.string.turn_on_bluetooth_message));

            return;
        }
        if (getBleManager().isDeviceConnected()) {
            unPairing();
            return;
        }
        if (isBonded()) {
            afterBluetoothConnected();
            return;
        }
        openManualBondingActivity();


    }

    public void updateSyncingProgress(Integer syncingPer) {
        handler.post(() -> {
            // Null, -1 and -3 are ignored; 100 redraws the last sync time, and any other
            // percentage has no effect here.
            if (syncingPer == null || syncingPer == -1) {
                return;
            }

            if (syncingPer == -3) return;

            if (syncingPer == 100) {
                // need to update last sync time
                createLastSyncTime(lastSyncTimeShowing);
            }

        });
    }

    private void openManualBondingActivity() {

        // Starts manual bonding as an activity for result with request code 0.
        Intent intent = new Intent(getActivity(), ManualBondingActivity.class);
        intent.setFlags(16384);
        intent.putExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 3);
        startActivityForResult(intent, 0);
    }

    private void setBondingStateObserver() {
        // Re-registers the bonding observer and the bond-state receiver in one step.
        deleteBondingStateObserver();
        observeBondingStateObserver();
    }

    private void setCharacteristicObserver() {
        Logger.FILE_LOG(getClass().getSimpleName(), "setCharacteristicObserver");
        // Both observers are removed and resetLiveData runs before observing again, since LiveData
        // hands its current value to every new observer.
        getBleManager().getQueueEmptyState().removeObserver(queEmptyStateObserver);
        if (bondingStateObserver != null) {
            Logger.FILE_LOG(getClass().getSimpleName(), "removeObserver bondingStateObserver");
            getBleManager().getBondingState().removeObserver(bondingStateObserver);
        }
        getBleManager().resetLiveData();
        Logger.FILE_LOG(getClass().getSimpleName(), "observe bondingStateObserver");
        getBleManager().getBondingState().observe(this, bondingStateObserver);
        getBleManager().getQueueEmptyState().observe(this, queEmptyStateObserver);
    }

    @Override
    public void onPageSelected() {
        // Skipped while no dashboard interface exists or the fragment is not attached.
        if (getDashboardActivityInterface() == null)
            return;
        if (!isAdded() || isDetached())
            return;
        setToolBarText();
        updateToolBarTheme(lastSelectedMode);
    }

    private void setToolBar(String title) {
        // Only touches the toolbar while the dashboard shows this screen.
        if (getDashboardActivityInterface().isDeviceScreenVisible())
            getDashboardActivityInterface().updateToolBar(1, lastSelectedMode, title
                    , false);
    }

    @Override
    protected void onUnPair() {
        // Returns to the idle theme and shows the pair panel.
        updateViewsTheme(-1, false);
        showUnpairLayout();
    }

    private void onBluetoothToggle(boolean bluetoothEnabled) {
        // Ignored while manual bonding is active. Turning Bluetooth off also sets app state 1,
        // which initView requires before it does anything.
        if (ManualBondingActivity.IS_ACTIVE)
            return;
        Logger.FILE_LOG(getClass().getName(), " onBluetoothToggle " + bluetoothEnabled);
        if (bluetoothEnabled) {
            updateDeviceScreenState(DeviceScreenStateHandler.BLUETOOTH_ENABLE);
        } else {
            updateDeviceScreenState(DeviceScreenStateHandler.BLUETOOTH_DISABLE);
            EmbrApplication.updateAppState(1);
        }
    }

    private void removeOscillationObserver() {
        if (oscillationObserver != null) {
            EmbrApplication.getWristifyDeviceModel().getOscillationLD().removeObserver(oscillationObserver);
        }
    }

    private void removeDFUListener() {
        FirmwareUpdateManager.unregisterDownloadReceiver();
    }

    private void afterDeviceDisconnected() {
        showBluetoothLayout();
        onBondingFailed();
    }

    private void afterBluetoothConnected() {
        // Switches to the pairing theme, shows the pair panel and then tries to connect, which
        // only proceeds for a bonded device.
        Logger.FILE_LOG(getClass().getName(), "afterBluetoothConnected");
        updatePairingViewsTheme(-1, false);
        showUnpairLayout();
        connectDevice();
    }

    private void showUnpairLayout() {

        showMessage(MessageView.PAIR_DEVICE);

    }


    private void handleBondingState(Integer previousState) {
        // Each new bonding status is handled once; a repeat of the last one returns early.
        // BOND_NONE, GATT errors outside the DFU check, bonding errors, disconnects and timer
        // resets act; the other listed cases only log. Unlisted values are still stored as the
        // last status.
        if (previousState == null) return;

        Logger.FILE_LOG(getClass().getName(), "handleBondingState  integer " +
                previousState);
        Logger.FILE_LOG(getClass().getName(), "handleBondingState  previousState " +
                this.previousState);
        if (this.previousState.equals(previousState)) {
            return;
        }
        switch (previousState) {
            case BluetoothDevice.BOND_NONE:
                Logger.FILE_LOG(getClass().getName(), "handleBondingState  BOND_NONE ");
                updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_NOT_FOUND);
                break;
            case BluetoothDevice.BOND_BONDING:
                Logger.FILE_LOG(getClass().getName(), "handleBondingState  BOND_BONDING ");
                break;
            case BluetoothDevice.BOND_BONDED:
                Logger.FILE_LOG(getClass().getName(), "handleBondingState  BOND_BONDED ");
                break;
            case BleConsts.ALREADY_BONDED:
                Logger.FILE_LOG(getClass().getName(), "handleBondingState  ALREADY_BONDED ");
                break;
            case BleConsts.GATT_ERROR:
                if (deviceScreenState.getCurrentState() != DeviceScreenStateHandler.CHECK_DFU_DEVICE)
                    updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_NOT_FOUND);
                break;
            case BleConsts.ERROR_IN_BONDING:
                deviceNotBond();
                break;
            case BleConsts.DEVICE_WENT_OUT_OF_RANGE:
            case BleConsts.DISCONNECTED_BY_DEVICE:
                updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_UN_PAIR);
                break;
            case BleConsts.RESET_TIMER_REQUIRED:
                resetTimer();
                break;
        }
        this.previousState = previousState;
    }

    private void resetTimer() {
        stopTimer();
        initializeTimer();
    }

    private void updateDataOnBondingSuccess() {

        // Runs only when bonded. User records and the firmware version are updated first; without
        // an activity it stops before the firmware check and the customization read chain. The
        // dial touch listener is enabled last.
        if (!isBonded()) return;

        Logger.FILE_LOG(getClass().getName(), "onBondingSuccess ");
        updateFirmwareVersion();
        fetchLastSyncTime();
        updateFirstTimePaired();
        updateLastUsedWristify();

        if (getActivity() == null)
            return;
        checkRemoteConfigForForceFirmwareUpdate();
        try {
            checkAndProceedForCustomizationData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        setTempDialTouchListener(deviceTemperatureDial.getTouchListener());

        Logger.DEBUG_LOG(getClass().getName(), "onBondingSuccess proceeded");

    }


    private void checkAndProceedForCustomizationData() {
        Logger.DEBUG_LOG(getClass().getName(), " checkAndProceedForCustomizationData");
        // Runs the length fix once per device MAC, tracked in preferences; after the fix, or when
        // it was already done, the customization values are read.
        if (getContext() == null) {
            return;
        }
        if (EmbrPrefs.getCustomizationDataTypeLengthFixProceed(getContext(), getDeviceMac())) {
            Logger.DEBUG_LOG(getClass().getName(),
                    " checkAndProceedForCustomizationData fix is already performed");
            getCustomizationData();
        } else {
            Logger.DEBUG_LOG(getClass().getName(), " checkAndProceedForCustomizationData fix is going to perform");
            proceedCustomizationDataLengthFix();
        }
    }

    private void proceedCustomizationDataLengthFix() {
        try {
            CustomizationFeatureHelper.getInstance()
                    .setReadWriteComplete(customizationDataLengthFixReadWriteComplete)
                    .proceedCustomizationDataLengthFix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDeviceMac() {

        return Session.getInstance().getUser().getMac();

    }

    private void getCustomizationData() {
        Logger.FILE_LOG(getClass().getName(), " getCustomizationData ");
        // Starts reading duration and sharpness for both waveforms; a failure is reported to
        // Crashlytics with the user id and MAC instead of being thrown.
        try {
            CustomizationFeatureHelper.getInstance()
                    .setReadWriteComplete(customizationDataReadWriteComplete)
                    .getDurationAndSharpnessForBothWaves();
        } catch (Exception e) {
            String errorMsg = "Crashlytics #47 occurred";
            e.printStackTrace();
            errorMsg += "\n user " + Session.getInstance().getUser().uuid;
            errorMsg += "\n mac " + Session.getInstance().getUser().getMac();
            Crashlytics.logException(new Exception(errorMsg));
            Logger.DEBUG_LOG(getClass().getName(), errorMsg);
        }

    }

    private void getMostRecentTOffset() {
        // Requested only when connected, idle and the BLE write queue is empty; otherwise the
        // chain ends here without an auto-sync check.
        if (getBleManager().isDeviceConnected() && isIdleModeActive() && getBleManager()
                .getBluetoothServicesManager().isQueueEmpty()) {
            Logger.DEBUG_LOG(getClass().getName(), " getMostRecentTOffset");
            CustomizationFeatureHelper.getInstance()
                    .setReadWriteComplete(mostRecentTOffsetReadeComplete)
                    .getMostRecentTOffsetForBothWaves();
        }
    }

    private void scheduleAutoSyncCheck() {
        // Waits 2 s before checking whether the last sync is stale.
        handler.postDelayed(() -> autoSyncIfLastSyncStale(), 2000);
    }

    @Override
    protected void onSync() {
        getDashboardActivityInterface().onSync(false);
    }


    public boolean isReadyForSyncing() {
        // Syncing may start only while idle, with no dial drag and no button held down.
        return !deviceTemperatureDial.isDraggingMode() && !lightbar
                .getWarmingButton().isButtonDown() && !lightbar
                .getCoolingButton().isButtonDown() && isIdleModeActive();
    }

    private void setMostRecentTemperatureLevel() {
        // Skipped when detached; the recent-temperature ticker is only drawn while idle.
        if (!isAdded() || isDetached()) return;
        Logger.DEBUG_LOG(getClass().getName(), " setMostRecentTemperatureLevel ");


        if (isIdleModeActive()) {
            deviceTemperatureDial.updateRecentTemperatureTicker();
        }


    }

    private void setTempDialTouchListener(View.OnTouchListener listener) {
        deviceTemperatureDial.setOnTouchListener(listener);
        Logger.LOG_I(getClass().getName(), " setTempDialTouchListener " + listener);
    }

    private void updateModesData() {
        // For cooling and then warming, a device duration that the helper matches to no preset
        // means a custom mode is active, so the selected custom preset takes the device duration
        // and sharpness with session type 1 or 2 and is saved. Example: if no cooling preset
        // matches duration 7, the custom cooling preset is saved with duration 7.
        if (getContext() == null) {
            return;
        }
        FeatureService featureServiceModel = EmbrApplication.getFeatureServiceModel();
        int coolingDuration =
                featureServiceModel.getCustomizationCoolingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
        int coolingSharpness =
                featureServiceModel.getCustomizationCoolingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();
        if (isCustomModeSelected(getCoolingModes(), coolingDuration)) {
            UxProjectProperties.ModesData selectedCustomPreset = getSelectedCustomPreset((byte) 1);
            Logger.DEBUG_LOG(getClass().getName(), "updateModesData COOLING_ONLY ");
            Logger.DEBUG_LOG(getClass().getName(), "updateModesData modesData " + selectedCustomPreset.name);
            // this is custom mod, update its values
            selectedCustomPreset.duration = String.valueOf(coolingDuration);
            selectedCustomPreset.wave_intensity = String.valueOf(coolingSharpness);
            selectedCustomPreset.sessionType = 1;
            EmbrPrefs.setCustomModeData(getContext(), selectedCustomPreset);
        }


        int warmingDuration =
                featureServiceModel.getCustomizationWarmingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
        int warmingSharpness =
                featureServiceModel.getCustomizationWarmingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();
        if (isCustomModeSelected(getWarmingModes(), warmingDuration)) {
            UxProjectProperties.ModesData selectedCustomPreset = getSelectedCustomPreset((byte) 2);
            Logger.DEBUG_LOG(getClass().getName(), "updateModesData WARMING_ONLY ");
            Logger.DEBUG_LOG(getClass().getName(), "updateModesData modesData " + selectedCustomPreset.name);
            // this is custom mod, update its values
            selectedCustomPreset.duration = String.valueOf(warmingDuration);
            selectedCustomPreset.wave_intensity = String.valueOf(warmingSharpness);
            selectedCustomPreset.sessionType = 2;
            EmbrPrefs.setCustomModeData(getContext(), selectedCustomPreset);
        }


    }

    private UxProjectProperties.ModesData getSelectedCustomPreset(byte sessionType) {
        // Type 1 looks up the last chosen custom cooling mode, type 2 the warming one; any other
        // type gets the default custom data.
        switch (sessionType) {
            case 1:
                return getSavedMode(CustomModesFBManager.customCoolingModes,
                        CustomModesFBManager.customCoolingLastSelectedId,
                        sessionType);
            case 2:
                return getSavedMode(CustomModesFBManager.customWarmingModes,
                        CustomModesFBManager.customWarmingLastSelectedId,
                        sessionType);
        }
        return EmbrPrefs.getDefaultCustomModeData(sessionType);
    }

    private UxProjectProperties.ModesData getSavedMode(ArrayList<UxProjectProperties.ModesData> listType,
                                                       String lastModeUsedId, byte sessionType) {
        // No saved id, an empty list or no matching id all give the default custom data for the
        // session type.
        if (TextUtils.isEmpty(lastModeUsedId)) {
            return EmbrPrefs.getDefaultCustomModeData(sessionType);
        }

        if (modesHelper.isListExist(listType)) {
            for (int index = 0; index < listType.size(); index++) {
                UxProjectProperties.ModesData data = listType.get(index);
                if (modesHelper.isIdsMatched(data.id, lastModeUsedId)) {
                    return data;
                }
            }
        }
        return EmbrPrefs.getDefaultCustomModeData(sessionType);
    }

    private ArrayList<UxProjectProperties.ModesData> getCoolingModes() {
        return modesHelper.getCoolingModes();
    }

    private ArrayList<UxProjectProperties.ModesData> getWarmingModes() {
        return modesHelper.getWarmingModes();
    }

    private boolean isCustomModeSelected(ArrayList<UxProjectProperties.ModesData> listType,
                                         int duration) {
        // A null or empty preset list counts as custom, as does a duration the helper matches to
        // no preset.
        if (listType == null || listType.isEmpty()) return true;

        for (int index = 0; index < listType.size(); index++) {
            UxProjectProperties.ModesData data = listType.get(index);
            if (modesHelper.isModeMatched(data, duration)) return false;
        }
        return true;
    }

    private void initializeObserver() {

        // Observers kept from view creation until onDestroy, unlike the per-resume ones.
        Logger.DEBUG_LOG(getClass().getName(), "initializeObserver ");
        getBleManager().getCharacteristicErrorStatus().observe(this, characteristicObserver);
        deviceScreenState.addObserver(deviceScreenStateObserver);
        EmbrApplication.getFeatureServiceModel().getDeviceModeObj().addObserver(deviceModeObserver);
        EmbrApplication.getWristifyDeviceModel().batteryLevelValue.addObserver(batteryLevelObserver);
        EmbrApplication.getWristifyDeviceModel().getOscillationLD().observe(this, oscillationObserver);
    }

    @Override
    protected void updateViewsAccordingToState(int state) {
        // Draws the layout for a state. For session and rest states, showConnectedDeviceLayout
        // reports whether the dial circle is already drawn: if so the views update at once,
        // otherwise 600 ms later, and most session states also start the gradient forward at that
        // point. Pairing, Bluetooth and error states reset or reconnect instead.
        switch (state) {
            case DeviceScreenStateHandler.WARMING_EXTENDED_TOO_HOT_TO_COOL:
                if (showConnectedDeviceLayout()) {
                    showWarmingExtendedTooHotToCool();

                } else {
                    handler.postDelayed(() -> {
                        showWarmingExtendedTooHotToCool();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);

                }
                break;

            case DeviceScreenStateHandler.COOLING_EXTENDED_TOO_HOT_TO_COOL:
                if (showConnectedDeviceLayout()) {
                    showCoolingExtendedTooHotToCool();

                } else {
                    handler.postDelayed(() -> {
                        showCoolingExtendedTooHotToCool();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.COOLING_TOO_HOT_TO_COOL:
                if (showConnectedDeviceLayout()) {
                    showCoolingTooHotToCool();

                } else {
                    handler.postDelayed(() -> {
                        showCoolingTooHotToCool();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);

                }
                break;

            case DeviceScreenStateHandler.WARMING_TOO_HOT_TO_COOL:
                if (showConnectedDeviceLayout()) {
                    showWarmingTooHotToCool();

                } else {
                    handler.postDelayed(() -> {
                        showWarmingTooHotToCool();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.IDLE_TOO_HOT_TO_COOL:
                if (showConnectedDeviceLayout()) {
                    showIdleTooHotToCool();

                } else {
                    handler.postDelayed(() -> showIdleTooHotToCool(), HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.BLUETOOTH_DISABLE:
                afterDeviceDisconnected();
                break;
            case DeviceScreenStateHandler.DEVICE_UN_PAIR:
                onBondingFailed();
                onUnPair();
                break;
            case DeviceScreenStateHandler.DEVICE_NOT_FOUND:
                Analytics.logAutoPair("device_not_found");
                onBondingFailed();
                showDeviceNotFoundDialog();
                failedToPair();
                resetToPairDeviceScreen();
                break;
            case DeviceScreenStateHandler.DEVICE_NOT_PAIRED:
                initView();
                break;
            case DeviceScreenStateHandler.BLUETOOTH_ENABLE:
                afterBluetoothConnected();
                break;
            case DeviceScreenStateHandler.DEVICE_CHARGING:
                showChargingStateViews();
                break;
            case DeviceScreenStateHandler.WARMING_EXTENDED:
                if (showConnectedDeviceLayout()) {
                    showWarmingExtended();
                } else {
                    handler.postDelayed(() -> {
                        showWarmingExtended();
                        gradientView.forwardAnim();

                    }, HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.COOLING_EXTENDED:
                if (showConnectedDeviceLayout()) {
                    showCoolingExtended();
                } else {
                    handler.postDelayed(() -> {
                        showCoolingExtended();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.DEVICE_PAIRED:
                Analytics.logAutoPair("success");
                showRateAppView();
                handleState();
                break;
            case DeviceScreenStateHandler.DEVICE_PAIRING:
                connectBLE(Session.getInstance().getUser());
                break;
            case DeviceScreenStateHandler.COOLING_DOWN:
                if (showConnectedDeviceLayout()) {
                    showCoolingDown();
                } else {
                    handler.postDelayed(() -> showCoolingDown(), HANDLER_DELAY_TIME);
                }
                break;
            case DeviceScreenStateHandler.DEVICE_REST:
                if (showConnectedDeviceLayout()) {
                    showDeviceRest();
                } else {
                    handler.postDelayed(() -> showDeviceRest(), HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.WARMING_UP:
                if (showConnectedDeviceLayout()) {
                    showWarmingUp();
                } else {
                    handler.postDelayed(() -> showWarmingUp(), HANDLER_DELAY_TIME);
                }
                break;
            case DeviceScreenStateHandler.DEVICE_IDLE:

                if (showConnectedDeviceLayout()) {
                    showIdleStateViews();
                } else {
                    handler.postDelayed(() -> {
                        // The delayed idle update is skipped if the fragment was detached in the
                        // meantime.
                        if (!isAdded() || isDetached()) return;
                        showIdleStateViews();
                    }, HANDLER_DELAY_TIME);
                }
                break;

            case DeviceScreenStateHandler.COOLING:
                if (showConnectedDeviceLayout()) {
                    showCooling();
                } else {
                    handler.postDelayed(() -> {
                        showCooling();
                        gradientView.forwardAnim();
                    }, HANDLER_DELAY_TIME);
                }
                break;
            case DeviceScreenStateHandler.WARMING:
                if (showConnectedDeviceLayout()) {
                    showWarming();
                } else {
                    handler.postDelayed(() -> {
                        showWarming();
                        gradientView.forwardAnim();

                    }, HANDLER_DELAY_TIME);

                }
                break;
            case DeviceScreenStateHandler.DEVICE_NOT_BOND:
                Analytics.logAutoPair("bonding_failed");
                // With Bluetooth off, the bonding failure is not handled here.
                if (getBleManager().isBluetoothDisabled()) {
                    return;
                }
                onBondingFailed();
                showDeviceNotBondDialog();
                failedToPair();
                resetToPairDeviceScreen();
                break;
            case DeviceScreenStateHandler.DEVICE_CHARGED:
                showDeviceFullChargedViews();
                break;
            case DeviceScreenStateHandler.CHECK_DFU_DEVICE:
                startAutoDfu();
                break;
            case DeviceScreenStateHandler.WEAR_INSIDE_WRIST:
                showWearDeviceInsideOfWrist();
                break;
            default:
        }
    }

    private void failedToPair() {
        // Records the failed pairing time for the rate-app logic; skipped without a context.
        if (getContext() == null) {
            return;
        }
        RateAppManager.INSTANCE.setLastTimePairingFailed(getContext());

    }

    private void showDeviceNotBondDialog() {
        // Builds a retry dialog whose try-again button reruns onClickRightBtn; skipped when there
        // is no activity.
        if (getActivity() != null && isAdded()) {
            connectionUnsuccessDialog =
                    new ConnectionUnsuccessDialog(getActivity());
            connectionUnsuccessDialog.setHeader(getString(R.string.oops));
            connectionUnsuccessDialog.setMessage(getString(R.string.something_went_wrong_msg));
            connectionUnsuccessDialog.setYes(getString(R.string.try_again));
            connectionUnsuccessDialog.setNo(getString(R.string.cancel));
            showUnsuccessfulDialog();
        }
    }

    private void showUnsuccessfulDialog() {
        // Not shown again while already visible.
        if (connectionUnsuccessDialog != null &&
                !connectionUnsuccessDialog.isShowing()) {
            connectionUnsuccessDialog.setDialogResult(new
                    ConnectionUnsuccessDialog.OnDialogClickOk() {
                        @Override
                        public void okClicked() {
                            onClickRightBtn();
                        }

                        @Override
                        public void contactSupportClicked() {
                            openEmailClient();
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
            connectionUnsuccessDialog.show();
        }
    }

    @Override
    protected String getEmailBody() {
        // Builds the diagnostic email text: user email, account id, the saved device address and
        // bond state, and phone details. With no session user it toasts and returns an empty
        // string; with no signed-in account it returns only the header lines.
        String message = "\n";
        message += "\n";
        message += "** Please do not change text below **";

        User user = Session.getInstance().getUser();
        if (user != null) {
            message += "\nEmail : " + getStringInValidFormat(user.getEmail());
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {

                message += "\nUid : " + firebaseUser.getUid();
                message += "\nPairing process : AUTO PAIRING";

                String dbMAC = Session.getInstance().getUser().macUpperCase();
                String savedDeviceMac = "N/A";
                String savedDeviceBondingState = "N/A";
                BluetoothAdapter adapter;
                BluetoothDevice rememberedBluetoothDevice = null;
                // The device is looked up only for a valid address; otherwise both fields stay
                // N/A.
                if (BluetoothAdapter.checkBluetoothAddress(dbMAC)) {
                    adapter = EmbrApplication.getBluetoothManager().getAdapter();
                    rememberedBluetoothDevice = adapter.getRemoteDevice(dbMAC);

                }

                if (rememberedBluetoothDevice != null) {
                    savedDeviceMac = rememberedBluetoothDevice.getAddress();
                    savedDeviceBondingState = rememberedBluetoothDevice.getBondState() + "";
                }

                message += "\nSaved Device Address : " + savedDeviceMac;
                message += "\nSaved Device Bonding State : " + savedDeviceBondingState;


                message += "\n" + "Android Version : " + Build.VERSION.RELEASE;

                message += "\n" + "App Version Name : 1.1.27";
                message += "\n" + "App Version Code : 63";

                message += "\n" + "Brand : " + Build.BRAND;
                message += "\n" + "ModelName : " + Build.MODEL;
                message += "\n" + "Manufacturer : " + Build.MANUFACTURER;

                message += "\n" + getRamUsage();


                BatteryManager bm = (BatteryManager) EmbrApplication.getContext().getSystemService(Context.BATTERY_SERVICE);
                if (bm != null) {
                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    message += "\n" + "Mobile Battery : " + batLevel + "%";
                }
            } else {
                return message;
            }
        } else {
            toast("No user Found");
            return "";
        }
        return message;
    }

    private void showDeviceNotFoundDialog() {
        Logger.DEBUG_LOG(getClass().getName(), " showDeviceNotFoundDialog ");
        // Not shown when the app state is abnormal, there is no activity, or manual bonding is
        // active. The try-again choice only closes the dialog.
        if (!WristifyUtil.isAppStateNormal() || getActivity() == null || ManualBondingActivity.IS_ACTIVE)
            return;
        DialogFactory.showDeviceNotFoundOptionsDialog(getActivity(), new UsualDeviceNotFoundDialog.RadioButtonClickListener() {
            @Override
            public void onClick(RadioButton rb) {
                switch (rb.getId()) {
                    case R.id.pair_with_other_rb:
                        Logger.DEBUG_LOG(getClass().getName(), " pair_with_other_rb ");

                        openDisconnectWithOtherPhoneDialog();
                        break;
                    case R.id.pair_new_device_rb:
                        Logger.DEBUG_LOG(getClass().getName(), " pair_new_device_rb ");

                        openManualBondingActivity();
                        break;
                    case R.id.try_again_rb:
                        Logger.DEBUG_LOG(getClass().getName(), " try_again_rb ");

                        break;
                }
            }
        });
    }

    private void openDisconnectWithOtherPhoneDialog() {
        if (getContext() == null || !isAdded()) return;
        DisconnectFromOtherPhoneDialog dialog = new DisconnectFromOtherPhoneDialog(getContext());
        dialog.setMessage("3. Next to Device Pairing, tap UNPAIR.");
        dialog.show();
    }


    private void showDeviceRest() {
        // Rest keeps the theme of the waveform family; the gradient animates only once per state
        // through isGradientExecute.
        if (isCoolingWaveForms()) {
            updateViewsTheme(2, false);
            setTimerAndCoolingCapacityMode(1);
        } else if (isWarmingWaveForms()) {
            updateViewsTheme(1, false);
            setTimerAndCoolingCapacityMode(2);
        }
        if (!isGradientExecute) {
            gradientView.forwardAnim();
            isGradientExecute = true;
        }

        updateHeaderTextForRest();
        initiateExtendedStopButtonsAnimation();
        updateCoolingButton();
        updateTicker();

    }

    private void resetWaveForm() {
        WristifyDeviceModel.getInstance().setCurrentWaveForm(-1);
    }

    private void updateHeaderTextForCooling() {
        // The header names the preset the helper matches to the device's cooling duration and
        // sharpness.
        FeatureService fm = EmbrApplication.getFeatureServiceModel();
        int duration =
                fm.getCustomizationCoolingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
        int sharpness =
                fm.getCustomizationCoolingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();
        String modeName = getCoolingHeader(duration, sharpness);
        updateHeaderText(modeName);
    }

    private String getWarmingHeader(int duration, int sharpness) {
        // Without configuration the header falls back to a fixed text.
        if (uxProjectProperties == null)
            return "not found";
        ArrayList<UxProjectProperties.ModesData> modes = getWarmingModes();
        return getHeaderText(modes, duration, sharpness);

    }

    private String getCoolingHeader(int duration, int sharpness) {
        if (uxProjectProperties == null)
            return "not found";
        ArrayList<UxProjectProperties.ModesData> modes = getCoolingModes();
        return getHeaderText(modes, duration, sharpness);

    }

    private String getHeaderText(ArrayList<UxProjectProperties.ModesData> listType,
                                 int duration, int sharpness) {
        // When no preset matches, the header uses the word Custom instead of a mode name.
        UxProjectProperties.ModesData selectedModeData =
                modesHelper.getSelectedModeData(listType, duration, lastSelectedMode);

        if (selectedModeData == null) {
            return "Custom " + " Mode in progress";
        }
        return WristifyUtil.capitalize(selectedModeData.name) + " Mode in progress";
    }

    private void updateHeaderTextForWarming() {
        FeatureService fm = EmbrApplication.getFeatureServiceModel();
        int duration =
                fm.getCustomizationWarmingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
        int sharpness =
                fm.getCustomizationWarmingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();
        String modeName = getWarmingHeader(duration, sharpness);

        updateHeaderText(modeName);
    }

    private void updateHeaderTextForRest() {
        updateHeaderText();
    }

    private void updateHeaderTextForIdle() {
        updateHeaderText(null);
    }

    private void updateHeaderText() {
        // Chooses the header by theme mode; during a session the timer duration is refreshed too,
        // and in idle the header is cleared.
        if (isCoolingModeActive()) {
            updateHeaderTextForCooling();
            setTimerData();
        } else if (isWarmingModeActive()) {
            updateHeaderTextForWarming();
            setTimerData();
        } else if (isIdleModeActive()) {
            updateHeaderTextForIdle();
        }
    }

    private void updateHeaderText(String headText) {
        if (topHeadingTv != null) {
            topHeadingTv.setText(StringUtil.titleCase(headText));
        }
    }

    private boolean showConnectedDeviceLayout() {
        // Shows the idle layout and returns whether the dial circle was already drawn or could be
        // drawn now.
        boolean circleDroped = showTemperatureDial(false);

        Logger.LOG_I(getClass().getName(), " showTemperatureDial " + circleDroped);
        setVisibility(idleLayout);
        return circleDroped;
    }

    private void showDeviceFullChargedViews() {
        showMessage(MessageView.CHARGING_FULL);
        updateViewsTheme(-1, true);
    }

    private void showChargingStateViews() {
        showMessage(MessageView.CHARGING);
        updateViewsTheme(-1, true);
    }


    private void showCoolingDown() {

        // Cooling-down and warming-up start a placeholder dial animation if the screen is still
        // idle and none has run, then switch to the session theme.
        checkAndProceedProgressDummyAnimation(2);
        updateViewsTheme(2, true);
        setTimerAndCoolingCapacityMode(1);
        updateTicker();
        updateHeaderTextForCooling();
        initiateExtendedStopButtonsAnimation();
        lightbar.update();


    }

    private void showWarmingUp() {
        checkAndProceedProgressDummyAnimation(1);
        updateViewsTheme(1, true);
        setCommonWarmingItems();
        initiateExtendedStopButtonsAnimation();
        lightbar.update();
    }

    private void checkAndProceedProgressDummyAnimation(int mode) {
        // The placeholder animation runs only while idle and before the real progress animation
        // has run.
        if (isIdleModeActive() && !deviceTemperatureDial.isProgressAnimationExecuted()) {
            deviceTemperatureDial.startDummyAnimation(mode);
        }
    }

    private void showWarming() {
        updateViewsTheme(1, false);
        setCommonWarmingItems();
        initiateExtendedStopButtonsAnimation();
    }

    private void setCommonWarmingItems() {
        updateHeaderTextForWarming();

        setTimerAndCoolingCapacityMode(2);
        updateTicker();
    }

    private void showCooling() {
        updateViewsTheme(2, false);
        setTimerAndCoolingCapacityMode(1);
        updateTicker();
        updateHeaderTextForCooling();
        initiateExtendedStopButtonsAnimation();
    }

    private void updateToolBarTheme(int mode) {
        // Only changes the toolbar colour while the dashboard shows this screen.
        if (getDashboardActivityInterface().isDeviceScreenVisible())
            getDashboardActivityInterface().updateToolBarColor(1, mode);
    }

    private boolean isWearInsideWristScreenShowAble() {
        // The wear-inside-wrist hint is shown until the user taps continue, which records it in
        // preferences.
        return !EmbrPrefs.isUserTrainedForWearInsideWrist(getContext());
    }

    private void setWearInsideSeen() {
        EmbrPrefs.setUserTrainedForWearInsideWrist(getContext(), true);
    }

    private void showWearDeviceInsideOfWrist() {
        if (getView() == null) return;
        showMessage(MessageView.WEAR_INSIDE_WRIST);
        updateHeaderText();
    }

    private void showIdleStateViews() {

        // isDeviceReset is computed before updateViewsTheme switches to idle, so it is true only
        // when leaving a session. Buttons, dial animation and offsets are then reset and the
        // customization values are read again.
        boolean isDeviceReset = !isIdleModeActive();
        updateViewsTheme(-1, true);
        setTimerAndCoolingCapacityMode(3);
        updateTextForIdle();
        if (isDeviceReset)
            onSessionEnd();
        checkAndProceedForCustomizationData();
        updateCoolingButton();
        setWarmingButtonAccordingToTemperatureOffset();
        updateTemperatureModePopupAccordingToWristifyState();
        resetPreviousTOffset();
        stopAnimationImmediately();
        deviceTemperatureDial.resetAnimationFlags();
        isBeginningOfSession = true;
    }

    private void showPairingStateViews() {
        // Shows the dial without the recent ticker, disables both buttons and shows the
        // getting-ready text in the centre.
        showConnectedDeviceLayout();
        showTemperatureDial(true);
        lightbar.setCoolingButtonEnable(false);
        lightbar.setWarmingButtonEnable(false);
        updatePairingViewsTheme(-1, true);
        setTimerAndCoolingCapacityMode(3);
        updateHeaderText(null);
        pairingCenterText.setText(getPairingCenterText());
        pairingCenterText.setVisibility(View.VISIBLE);
        idleCenterTv.setVisibility(View.INVISIBLE);
    }

    private Spannable getPairingCenterText() {
        String pairingText = getString(R.string.getting_things_ready);
        Spannable timingSpannable = null;

        // The first line is bold and the rest, starting one character past it to skip the newline,
        // is sized 12 dp. Example: with a 20-character first line, characters 21 to the end are
        // sized.
        String text = pairingText + "\n" + getString(R.string.this_take_sec);

        SpannableString spannableString = new SpannableString(text);
        int pairingTextLength = pairingText.length();
        int offset = 1;
        if (getContext() != null) {
            spannableString = (SpannableString) StringUtil.size(spannableString, pairingTextLength + offset, spannableString.length(), ExtensionsKt.toDP(12, getContext()));
        }
        timingSpannable = StringUtil.bold(spannableString, 0, pairingText.length());
        return timingSpannable;
    }

    private boolean showTemperatureDial(boolean assigningPairingMode) {
        // Draw the complete circle only if it is not already shown.
        boolean isCompleteCircleDrawn = deviceTemperatureDial.isCircleShown();
        Logger.DEBUG_LOG(getClass().getName(), " isCircleDrawn  " + isCompleteCircleDrawn);
        if (assigningPairingMode) {
            deviceTemperatureDial.removeRecentTempTicker();
        }
        if (isCompleteCircleDrawn) {
            return true;
        }

        return deviceTemperatureDial.drawCompleteCircle();
    }

    private void setTimerAndCoolingCapacityMode(int mode) {
        // Mode 1 is cooling, 2 warming and 3 idle or pairing; stopTimer passes -1. The capacity
        // bar is refreshed after each mode change.
        if (getContext() == null)
            return;

        if (timerAndCoolingCapacity != null) {
            timerAndCoolingCapacity.setMode(mode);
            setCoolingCapacityProgress();

        }
    }

    private void setCoolingCapacityProgress() {
        // Needs configuration; in idle the timer panel is also hidden before the bar and its text
        // are set.
        if (!isAdded() || isDetached()) return;
        if (uxProjectProperties == null) return;
        int progress = getProgressAccordingToConditions();

        if (isIdleModeActive())
            hideTimer();

        timerAndCoolingCapacity.setCoolingCapacityProgress(progress);
        setCoolingCapacityText();

    }

    private boolean isCoolingCapacityNeedToShow() {
        // Capacity is shown only while idle and below 100 percent.
        return isIdleModeActive() && !isCoolingCapacityFull();
    }

    private int getProgressAccordingToConditions() {
        // Percent of capacity left: (overheat - heat sink) / (overheat - cool enough) * 100,
        // truncated. Example: overheat 60000, cool enough 30000 and heat sink 45000 give 50.
        // Outside idle and cooling the overheat threshold is 0, and an empty threshold gives 0.
        long heatSinkTemp = EmbrApplication.getWristifyDeviceModel().getHeatSinkTemp();
        String overHeatedThreshhold;
        if (isIdleModeActive()) {
            overHeatedThreshhold = uxProjectProperties.heatsink_overheated.customizable;
        } else if (isCoolingModeActive()) {
            overHeatedThreshhold = uxProjectProperties.heatsink_overheated.customizable;
        } else {
            overHeatedThreshhold = "0";
        }
        String goodHeatSinkTemp = uxProjectProperties.heatsink_cool_enough_for_whole_session;
        if (TextUtils.isEmpty(overHeatedThreshhold))
            return 0;
        double overHeatTemp = Double.parseDouble(overHeatedThreshhold);
        return (int) (((overHeatTemp - heatSinkTemp) / (overHeatTemp - Double.parseDouble(goodHeatSinkTemp))) * 100);

    }

    private void setCoolingCapacityText() {
        String coolingCapacityText = getCoolingCapacityText();
        timerAndCoolingCapacity.setCoolingCapacityText(coolingCapacityText);
    }

    private String getCoolingCapacityTextForCoolingMode(String tooHotToCool, String overHeated) {
        String capacityText = getString(R.string.cooling_capacity);
        // Below the too-hot threshold the capacity text is used, from too hot up to overheated
        // inclusive the need-to-breathe text, and above overheated the capacity text stays. An
        // empty threshold returns the capacity text.
        long heatSinkTemp = EmbrApplication.getWristifyDeviceModel().getHeatSinkTemp();

        if (TextUtils.isEmpty(tooHotToCool))
            return capacityText;
        long tooHotThreshold = Long.parseLong(tooHotToCool);
        if (TextUtils.isEmpty(overHeated))
            return capacityText;
        long overHeatedThreshold = Long.parseLong(overHeated);

        if (heatSinkTemp < tooHotThreshold) {
            capacityText = getString(R.string.cooling_capacity);
        } else if (heatSinkTemp >= tooHotThreshold && heatSinkTemp <= overHeatedThreshold) {
            capacityText = getString(R.string.device_need_to_breath);
        }
        return capacityText;
    }

    private String getCoolingCapacityTextForIdleMode(String tooHotToCool) {
        String capacityText = getString(R.string.cooling_capacity);
        // Idle text: ready to cool below the too-hot threshold, too hot at or above it.
        long heatSinkTemp = EmbrApplication.getWristifyDeviceModel().getHeatSinkTemp();

        if (TextUtils.isEmpty(tooHotToCool))
            return capacityText;
        long tooHotThreshold = Long.parseLong(tooHotToCool);

        if (heatSinkTemp < tooHotThreshold) {
            capacityText = getString(R.string.ready_to_cool);
        } else {
            capacityText = getString(R.string.device_too_hot_to_cool);
        }
        return capacityText;
    }

    private String getCoolingCapacityText() {
        String capacityText = getString(R.string.cooling_capacity);
        // Idle and cooling pick their text from the configured thresholds; warming keeps the plain
        // capacity text.
        if (isIdleModeActive()) {
            return getCoolingCapacityTextForIdleMode(uxProjectProperties.heatsink_too_hot_to_cool.customizable);
        } else if (isCoolingModeActive()) {
            return getCoolingCapacityTextForCoolingMode(uxProjectProperties.heatsink_too_hot_to_cool.customizable, uxProjectProperties.heatsink_overheated.customizable);
        }
        return capacityText;
    }

    private void updateViewsTheme(int mode, boolean setSimpleBackGround) {
        // Switches the screen theme. Mode -1 always runs, while any other mode returns early when
        // it is already current. The background transition is used when the previous mode was
        // idle, so that flag is read before lastSelectedMode is overwritten. An open modes dialog
        // is closed, and idle also checks for a pending app update prompt.
        Logger.LOG_I(getClass().getName(),
                "updateViewsTheme  mode " + mode + " lastSelectedMode " + lastSelectedMode
                        + " isSimpleBackGroundNeeded " + setSimpleBackGround);

        if (mode == -1)
            partialSyncAllowed = true;
        else {
            if (lastSelectedMode == mode)
                return;
            else
                partialSyncAllowed = true;
        }
        closeTemperatureModeDialog();

        updateModeImageVisibility(View.VISIBLE);
        boolean isSimpleBackGroundNeeded = lastSelectedMode == -1 ? true : false;
        Logger.LOG_I(getClass().getName(),
                "updateViewsTheme executing  mode " + mode + " lastSelectedMode " + lastSelectedMode
                        + " isSimpleBackGroundNeeded " + isSimpleBackGroundNeeded);
        lastSelectedMode = mode;
        updateToolBarTheme(mode);
        if (isSimpleBackGroundNeeded)
            gradientView.setBackgroundTransition(mode);
        gradientView.setMode(mode);
        deviceTemperatureDial.setSelectedTemperatureMode(mode);
        switch (mode) {
            case 2:
            case 1:
                setTextViewsTheme(1);
                clearMostRecentTOffsetData();
                break;
            case -1:
                setTextViewsTheme(2);
                showPendingAppUpdateNotification();
                break;
            default:


        }

    }

    private void updatePairingViewsTheme(int mode, boolean setSimpleBackGround) {
        // Pairing theme. Unlike updateViewsTheme it hides the mode button, puts the light bar into
        // pairing mode and uses setSimpleBackGround; a repeated non-idle mode still returns early.
        Logger.LOG_I(getClass().getName(),
                "updatePairingViewsTheme  mode " + mode + " lastSelectedMode " + lastSelectedMode + " bleManager.isConnectingInProgress "
                        + getBleManager().isConnectingInProgress());

        if (mode == -1)
            partialSyncAllowed = true;
        else {
            if (lastSelectedMode == mode)
                return;
        }
        lastSelectedMode = mode;

        updateModeImageVisibility(View.INVISIBLE);
        lightbar.onPairing();
        updateToolBarTheme(mode);
        if (setSimpleBackGround)
            gradientView.setBackgroundTransition(mode);
        gradientView.setMode(mode);
        deviceTemperatureDial.setSelectedTemperatureMode(mode);

        setTextViewsTheme(2);
    }

    public boolean isIdleModeActive() {
        return lastSelectedMode == -1;
    }

    public boolean isCoolingModeActive() {
        return lastSelectedMode == 2;
    }

    public boolean isWarmingModeActive() {
        return lastSelectedMode == 1;
    }

    private void setTextViewsTheme(int mode) {
        // Text mode 1 is used during sessions and 2 for idle and pairing; only mode 1 shows the
        // active mode icon.
        topHeadingTv.setMode(mode);
        timerAndCoolingCapacity.setTextViewsTheme(mode);
        timerAndCoolingCapacity.setHelpIconMode(mode);
        deviceTemperatureDial.setSelectedThemeMode(mode);
        temperatureMode.setMode(mode);
        updateModeImage(mode);
    }

    private void updateModeImage(int mode) {
        if (mode == 1) {
            temperatureMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mode_session_active, 0, 0);
        } else {
            temperatureMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mode_session_inactive, 0, 0);

        }
    }

    private void updateModeImageVisibility(int visibility) {
        temperatureMode.setVisibility(visibility);
    }


    private void updateTextForIdle() {
        // Does nothing outside idle.
        if (isIdleModeActive()) {
            updateHeaderTextForIdle();
            updateCenterTextForIdle();
        }
    }

    private void fixDeviceAfterResume() {
        // While idle after Bluetooth turned on or the device went idle, a missing connection
        // triggers a cache refresh and a new pairing attempt.
        if (isIdleModeActive() && (
                (deviceScreenState.getCurrentState() == DeviceScreenStateHandler.BLUETOOTH_ENABLE) ||
                        (deviceScreenState.getCurrentState() == DeviceScreenStateHandler.DEVICE_IDLE)

        )) {
            getBleManager().refreshDeviceCache();
            resumePairingAfterFirmwareUpdate();
        }
    }

    private void updateCenterTextForIdle() {
        // Text priority: too hot, too cold, cooling disabled, warming disabled, then the default
        // prompt. The centre text is visible only while idle and no tick is being dragged.
        if (!getBleManager().isDeviceConnected()) {
            fixDeviceAfterResume();
            Logger.DEBUG_LOG(getClass().getName(),
                    " device not connected completely");
            return;
        }


        if (isIdleModeActive() && !isTickDragging()) {
            pairingCenterText.setVisibility(View.GONE);
            idleCenterTv.setVisibility(View.VISIBLE);
        } else {
            idleCenterTv.setVisibility(View.INVISIBLE);
        }
        idleCenterTv.setTextSize(16);
        idleCenterTv.setText(null);
        String text = getString(R.string.press_either_button);
        if (isTooHotToCool(EmbrApplication.getWristifyDeviceModel())) {
            text = getString(R.string.resting_to_restore);
        } else if (isTooColdToStart()) {
            text = getString(R.string.too_cold_to_start);
        } else if (isCoolingDisabledFromSettings()) {
            text = getString(R.string.warming_only_from_settings);
        } else if (isWarmingDisabledFromSettings()) {
            text = getString(R.string.cooling_only_from_settings);
        }
        appendCenterText(text, COLOR_DARK);

    }

    private void appendCenterText(String text, int color) {
        idleCenterTv.append(WristifyUtil.getColoredString(text, getResources().getColor(color)));

    }

    private String getCoolWaveFormText() {
        // Name and duration of the configured customizable cooling waveform, e.g. name (duration).
        UxProjectProperties.WaveFormData cooling =
                uxProjectProperties.waveform.cooling.customizable;
        return cooling.name + " (" + cooling.duration + ")";
    }

    private String getWarmWaveFormText() {
        UxProjectProperties.WaveFormData warming =
                uxProjectProperties.waveform.warming.customizable;
        return warming.name + " (" + warming.duration + ")";
    }

    /**
     * The extended and too-hot variants reuse the plain session and idle views.
     */
    private void showCoolingExtended() {
        showCooling();
    }

    private void showWarmingExtended() {
        showWarming();
    }

    private void showCoolingExtendedTooHotToCool() {
        showCooling();
    }

    private void showWarmingExtendedTooHotToCool() {
        showWarming();
    }

    private void showWarmingTooHotToCool() {
        showWarming();
    }

    private void showCoolingTooHotToCool() {
        showCooling();
    }

    private void showIdleTooHotToCool() {
        showIdleStateViews();
    }

    private void updateCoolingButton() {
        // Idle enables cooling unless the heat sink is too hot, cooling mode disables it at the
        // offset limit, and warming mode keeps it enabled.
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        if (wristifyDeviceModel == null)
            return;

        if (isIdleModeActive()) {
            boolean value = !isTooHotToCool(wristifyDeviceModel, uxProjectProperties.heatsink_too_hot_to_cool.customizable);
            lightbar.setCoolingButtonEnable(value);
        } else if (isCoolingModeActive()) {
            setCoolingButtonAccordingToTemperatureOffset();
        } else {
            lightbar.setCoolingButtonEnable(true);
        }
    }

    public boolean isWarmingDisabledFromSettings() {
        // Device mode 1 disables warming; every other value leaves it enabled, and a missing mode
        // object returns false.
        if (EmbrApplication.getFeatureServiceModel().getDeviceModeObj() == null)
            return false;
        String temp = String.valueOf(EmbrApplication.getFeatureServiceModel().getDeviceModeObj().getValue());
        switch (temp) {
            case "0":
                return false;
            case "1":
                return true;
            case "2":
                return false;
            default:
                return false;
        }
    }

    public boolean isTooHotToStart() {
        return isTooHotToCool(EmbrApplication.getWristifyDeviceModel());
    }

    public boolean isCoolingDisabledFromSettings() {
        // Device mode 2 disables cooling; every other value leaves it enabled.
        if (EmbrApplication.getFeatureServiceModel().getDeviceModeObj() == null)
            return false;
        String temp = String.valueOf(EmbrApplication.getFeatureServiceModel().getDeviceModeObj().getValue());
        switch (temp) {
            case "0":
                return false;
            case "1":
                return false;
            case "2":
                return true;
            default:
                return false;
        }
    }

    private void enableModesButton(Boolean enable) {
        temperatureMode.setEnabled(enable);
    }

    /**
     * Callbacks from the temperature dial into this screen.
     */
    private TemperatureDialToFragmentHelper temperatureDialToFragmentHelper = new TemperatureDialToFragmentHelper() {

        @Override
        public void updatePosition(PointF centerPoint, PointF orangeStartPoint, PointF orangeEndPoint) {

            // update Lightbar on tick drag
            lightbar.updatePosition(centerPoint, orangeStartPoint, orangeEndPoint);
            // Every dial position change also reruns state selection.
            dialerDrawn = true;

            handleState();

        }

        @Override
        public void disableEnableViewPager(Boolean isTickDragging) {
            // While a tick is dragged, pager scrolling and the modes button are disabled and the
            // idle centre text is hidden.
            DeviceScreenFragment.this.isTickDragging = isTickDragging;

            DeviceScreenFragment.this.disableEnableScroll(isTickDragging);
            updateCenterTextForIdle();
            enableModesButton(!isTickDragging);
        }

        @Override
        public boolean writeNewTOffset(DragDropData data) {
            // Returns whether a write was started. In idle, a drop within two lines of the line
            // count (38 to 42 for 40 lines) resets the dial. The side of the tick chooses waveform
            // 7 for cooling or 6 for warming; a side disabled in settings or a level that needs
            // Extra Heat resets the dial with a toast.
            int index = data.getIndex();
            if (isIdleModeActive() && (index >= deviceTemperatureDial.getNumberOfLines() - 2 && index <= deviceTemperatureDial.getNumberOfLines() + 2)) {
                // Dropped near the centre of the dial: restore the previous position
                resetDial();
                return false;
            }
            boolean isCoolingModeSelect = deviceTemperatureDial.isTickOnCoolingSide(index);
            int waveForm = isCoolingModeSelect ? 7 : 6;

            if (waveForm == 6 && isWarmingDisabledFromSettings()) {
                toast("You are in cooling only mode.");
                resetDial();
                return false;
            }

            if (waveForm == 7 && isCoolingDisabledFromSettings()) {
                toast("You are in warming only mode.");
                resetDial();
                return false;
            }
            long offsetTemperature = data.getTOffset();

            // Levels that need Extra Heat are not written while it is off: the user gets the
            // Extra Heat hint and the dial is reset.
            if (!isWriteAble(data)) {
                toast("To enable the highest level of heat, please switch on \"Extra Heat\" in Settings.", Toast
                        .LENGTH_LONG);
                resetDial();
                return false;
            }
            CustomizationFeatureHelper.getInstance().setReadWriteComplete(null).writeTOffsetValues(waveForm, offsetTemperature);
            return true;

        }

    };


    private boolean isWriteAble(DragDropData data) {
        // Levels above 13 need Extra Heat; levels of 13 and below can always be written.
        if (isExtraHeatEnable())
            return true;
        else if (data.getLevel() > 13)
            return false;
        return true;
    }

    private boolean isExtraHeatEnable() {
        // Only the exact value SUPER_WARMING counts as enabled. Any other value, including an unread one,
        // is treated as off.
        return FeatureService.MaxHeatingOffsetConst.SUPER_WARMING == EmbrApplication.getFeatureServiceModel().getExtraHeat().getValue();
    }

    private void resetDial() {
        // Idle redraws the most recent ticker, while a session moves the ticker back to the
        // current offset.
        if (isIdleModeActive()) {
            setMostRecentTemperatureLevel();
        } else {
            updateTicker();
        }
    }

    public boolean isTickDragging() {
        return isTickDragging;
    }

    private Runnable runnableForStartTimer = () -> {
        // Pairing timeout: if the fragment is still attached, a connection that has not finished
        // is closed and the DFU device check state is written.
        Logger.FILE_LOG("runnableForStartTimer", "run");
        Logger.FILE_LOG("runnableForStartTimer",
                " bleManager.isDeviceConnected " + getBleManager().isDeviceConnected());
        if (isAdded() && !isDetached()) {
            if (!getBleManager().isDeviceConnected()) {
                getBleManager().closeGat();

            }
            updateDeviceScreenState(DeviceScreenStateHandler.CHECK_DFU_DEVICE);
        }
    };

    private boolean dialerDrawn = false;
    private boolean isTickDragging = false;
    private androidx.lifecycle.Observer<Integer> characteristicObserver = this::handleCharacteristic;

    private void handleCharacteristic(Integer characteristicErrorStatus) {
        Logger.FILE_LOG(getClass().getName(), " handleCharacteristic " + characteristicErrorStatus);

        // Status 0 refreshes the device cache, clears the connecting flag and restarts pairing; 1
        // toggles Bluetooth; 2 refreshes and restarts without clearing the flag. Null and other
        // values do nothing.
        if (characteristicErrorStatus != null) {
            switch (characteristicErrorStatus) {
                case 0:
                    getBleManager().refreshDeviceCache();
                    getBleManager().setConnectingInProgress(false);
                    resumePairingAfterFirmwareUpdate();

                    break;
                case 1:
                    getBleManager().disableEnableBluetooth();
                    break;
                case 2:
                    getBleManager().refreshDeviceCache();
                    resumePairingAfterFirmwareUpdate();
            }
        }
    }

    private void resumePairingAfterFirmwareUpdate() {
        Logger.DEBUG_LOG(getClass().getName(), "resumePairingAfterFirmwareUpdate ");
        afterBluetoothConnected();
    }

    private void updateFirstTimePaired() {

        // Stores the first pairing time in epoch seconds once, on the user object and remotely;
        // the analytics property is set on every call.
        Logger.DEBUG_LOG(getClass().getName(), "updateFirstTimePaired ");
        User user = Session.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getFirst_time_paired_device_with_app())) {
            String currentTimeSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            user.setFirst_time_paired_device_with_app(currentTimeSeconds);
            UserManager userManager = new UserManager();
            HashMap<String, String> userPropertiesMap = new HashMap<>();
            userPropertiesMap.put("first_time_paired_device_with_app",
                    currentTimeSeconds);
            userManager.update(userPropertiesMap);
        }
        EmbrApplication.getAnalytics().setUserProperty("first_time_app_pair",
                user.getFirst_time_paired_device_with_app());
    }

    private void updateLastUsedWristify() {
        Logger.DEBUG_LOG(getClass().getName(), "updateLastUsedWristify ");
        // Records the current time in epoch seconds as the last use.
        UserManager userManager = new UserManager();
        HashMap<String, String> userPropertiesMap = new HashMap<>();
        userPropertiesMap.put("last_used_wristify",
                String.valueOf(System.currentTimeMillis() / 1000));
        userManager.update(userPropertiesMap);

    }


    private void onBondingFailed() {
        // Returns the screen to unpaired: cancels the pairing timeout, clears the connecting and
        // syncing flags and progress, resets the bonding and gradient flags, disables dial touch
        // and stops the animations.
        Logger.DEBUG_LOG(getClass().getName(), "onBondingFailed ");
        stopTimer();
        if (getBleManager() != null) {
            getBleManager().setConnectingInProgress(false);
            logServiceManager = getBleManager().getLogServiceManager();
            if (logServiceManager != null) {
                logServiceManager.setSyncingInProgress(false);
                logServiceManager.updateProgress(-1);
            }
        }
        previousState = -1;
        isGradientExecute = false;
        updatePairButtonText(PAIR);
        setTempDialTouchListener(null);
        resetPreviousTOffset();
        resetModelValues();
        stopAnimationImmediately();
    }

    private void initView() {
        // Runs only in app state 1. Checks go in order: Bluetooth off, an already connected and
        // read device, a bonded device that is connecting (start a timeout if none is pending) or
        // syncing (wait), and otherwise a fresh connection attempt.
        Logger.DEBUG_LOG(getClass().getName(), " initView");

        if (EmbrApplication.getAppState() != 1)
            return;
        if (getBleManager().isBluetoothDisabled()) {
            updateDeviceScreenState(DeviceScreenStateHandler.BLUETOOTH_DISABLE);
            return;
        }
        if (showConnectedDeviceData()) {
            // show temperature dial
            setTempDialTouchListener(deviceTemperatureDial.getTouchListener());
            handleState();
            return;
        }
        if (isBonded()) {
            Logger.DEBUG_LOG(getClass().getName(),
                    "isConnectingInProgress " + getBleManager().isConnectingInProgress());
            if (getBleManager().isConnectingInProgress()) {
                if (handlerForStartTimer == null)
                    initializeTimer();
                return;
            } else if (isSyncingInProgress()) {
                return;
            } else {
                afterBluetoothConnected();
            }
        } else {
            afterBluetoothConnected();
        }
    }

    private boolean showConnectedDeviceData() {
        // True only when connected with waveform and characteristics read, after handling the
        // state and completing the connection.
        Logger.DEBUG_LOG(getClass().getName(), " showConnectedDeviceData");
        if (getBleManager().isDeviceConnected()) {
            if (isWaveFormAvailable()) {
                Logger.DEBUG_LOG(getClass().getName(), " manager.isDeviceConnected");

                handleState();
                setConnectedObjects();

                return true;
            }
        }
        return false;
    }

    private boolean isWaveFormAvailable() {
        // The waveform must be known and every characteristic read.
        return deviceScreenHelper.isWaveFormAvailable() && getBleManager().isAllCharacteristicRead();
    }

    private void updatePairButtonText(int whatToShow) {
        // PAIR shows the pair texts, PAIRING disables and hides the button and shows the pairing
        // dial, and UNPAIR only sets the button text, leaving header and detail null. The texts
        // are kept for showMessage and applied now only if the pair panel is showing.
        if (!isAdded() || isDetached())
            return;

        String btnText = null;
        String msgText = null;
        String headText = null;
        boolean enableBtn = true;

        if (pairingCenterText != null) {
            pairingCenterText.setVisibility(View.GONE);
        }

        switch (whatToShow) {
            case PAIR:
                btnText = getString(R.string.pair_device);
                headText = getString(R.string.unpaired);
                msgText = getString(R.string.unpaired_detail_for_unpair_state);
                break;

            case PAIRING:
                enableBtn = false;
                btnText = getString(R.string.pairing);
                showPairingStateViews();
                msgText = "Getting things ready...";
                break;

            case UNPAIR:
                // device is paired
                btnText = getString(R.string.unpair);
                break;
        }
        Logger.FILE_LOG(getClass().getName(), " updatePairButtonText " + btnText);

        pairMessageMsgText = msgText;
        pairMessageHeadText = headText;
        pairMessageButtonText = btnText;
        pairMessageButtonVisible = enableBtn;

        updateMessage(MessageView.PAIR_DEVICE, pairMessageHeadText,
                pairMessageMsgText,
                pairMessageButtonText, pairMessageButtonVisible);
    }

    private void connectDevice() {
        Logger.FILE_LOG(getClass().getName(), "connectDevice");
        // Connects only when bonded and the stored MAC is valid, by writing DEVICE_PAIRING, whose
        // redraw calls connectBLE.
        if (!isBonded()) {
            return;
        }

        if (!WristifyUtil.isMacInValid()) {
            // try to connect BLE
            updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_PAIRING);
        }

    }

    private boolean isBonded() {
        return deviceScreenHelper.isBonded();
    }

    private void connectBLE(User user) {
        // Ignored while a connection is in progress. Observers are re-registered before
        // connecting, the 30 s timeout starts and the panel shows pairing. With Bluetooth off the
        // panel shows pair and the state becomes not paired.
        Logger.FILE_LOG(getClass().getName(), " connectBLE  bleManager.isConnectingInProgress "
                + getBleManager().isConnectingInProgress());

        if (getBleManager().isConnectingInProgress())
            return;
        if (!getBleManager().isBluetoothDisabled()) {
            Logger.FILE_LOG(getClass().getName(), " connectBLE MAC " + user.macUpperCase());
            String macToConnect = user.macUpperCase();
            setCharacteristicObserver();
            setBondingStateObserver();
            getBleManager().connectToDeviceWithMacForcely(macToConnect);
            initializeTimer();
            updatePairButtonText(PAIRING);
        } else {
            Logger.DEBUG_LOG(getClass().getName(), " connectBLE bluetooth disabled ");

            updatePairButtonText(PAIR);
            updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_NOT_PAIRED);
        }

    }

    private void initializeTimer() {
        // Schedules runnableForStartTimer after TIMER_PERIOD on a new handler.
        Logger.DEBUG_LOG("initializeTimer", " CALLED ");
        handlerForStartTimer = new Handler();
        handlerForStartTimer.postDelayed(runnableForStartTimer, TIMER_PERIOD);
    }

    private void stopTimer() {
        // Also resets the timer panel mode to -1.
        Logger.DEBUG_LOG(getClass().getName(), "stopTimer CALLED ");
        if (handlerForStartTimer != null) {
            Logger.DEBUG_LOG("stopTimer", "removeCallbacks");
            handlerForStartTimer.removeCallbacks(runnableForStartTimer);
            handlerForStartTimer = null;
        }
        setTimerAndCoolingCapacityMode(-1);
    }

    private void deviceNotBond() {
        // do not update error state if device has been connected
        if (!getBleManager().isDeviceConnected()) {
            updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_NOT_BOND);
        }


    }


    @Override
    protected void locationPermissionGranted(boolean isGranted) {
        // With permission granted, a last redraw state of 25 starts auto DFU and any other state
        // the forced update flow; a denial ends pairing.
        Logger.LOG_E("locationPermissionGranted ", " locationPermissionGranted " + isGranted);
        if (isGranted) {
            if (previousDeviceState == 25) {
                startAutoDfu();
            } else {
                startWorkAroundForFirmwareUpdate();
            }
        } else {
            super.locationPermissionGranted(isGranted);
            onBondingFailed();
        }
    }

    @Override
    public void onLocationToggle(boolean location) {
        // Turning location off ends pairing.
        if (!location) {
            onBondingFailed();
        }
    }

    private void showBluetoothLayout() {
        // Skipped without a view; shows the Bluetooth panel on the idle theme.
        if (getView() == null)
            return;


        Logger.DEBUG_LOG(getClass().getName(), "showBluetoothLayout ");
        showMessage(MessageView.BLUETOOTH_OFF);
        updateViewsTheme(-1, true);
    }


    private void showMessage(int type) {
        // Fills the shared message panel for a type and makes it the visible layout. The charging
        // panels are centred with no padding, while the others sit 50 dp from the top.
        int gravity = Gravity.CENTER_HORIZONTAL;
        switch (type) {
            case MessageView.PAIR_DEVICE:

                messageHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        R.drawable.device, 0, 0);
                messageHeader.setText(pairMessageHeadText == null ? getString(R.string.unpaired) :
                        pairMessageHeadText);
                messageDetail.setText(pairMessageMsgText == null ? getString(R.string.unpaired_detail_for_unpair_state) : pairMessageMsgText);
                messageButton.setText(pairMessageButtonText == null ? getString(R.string.pair_device) : pairMessageButtonText);
                messageButton.setEnabled(pairMessageButtonVisible);
                messageButton.setVisibility(pairMessageButtonVisible ? View.VISIBLE : View.GONE);
                break;

            case MessageView.BLUETOOTH_OFF:
                messageHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        R.drawable.bluetooth_icon, 0, 0);
                messageHeader.setText(R.string.bluetooth_off);
                messageDetail.setText(R.string.bluetooth_off_detail);
                messageButton.setText(R.string.bluetooth_on);
                messageButton.setVisibility(View.VISIBLE);
                messageButton.setEnabled(true);
                break;

            case MessageView.WEAR_INSIDE_WRIST:
                messageHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        R.drawable.inside_wrist, 0, 0);
                messageHeader.setText(R.string.ready_to_start);
                messageDetail.setText(R.string.wear_inside_wrist_message);
                messageButton.setText(R.string.continue_str);
                messageButton.setVisibility(View.VISIBLE);
                messageButton.setEnabled(true);
                break;

            case MessageView.CHARGING:
                messageHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        R.drawable.charging, 0, 0);
                messageHeader.setText(R.string.charging);
                messageDetail.setText(R.string.battery_charging_message);
                messageButton.setVisibility(View.GONE);
                messageButton.setEnabled(false);
                gravity = Gravity.CENTER;
                break;

            case MessageView.CHARGING_FULL:
                messageHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        R.drawable.inside_wrist, 0, 0);
                messageHeader.setText(R.string.battery_full_charged);

                messageDetail.setText(R.string.battery_full_charged_message);
                messageButton.setVisibility(View.GONE);
                messageButton.setEnabled(false);
                gravity = Gravity.CENTER;
                break;
            default:
        }

        messageLayout.setGravity(gravity);
        if (gravity == Gravity.CENTER) {
            messageLayout.setPadding(0, 0, 0, 0);
        } else {
            if (getContext() != null)
                messageLayout.setPadding
                        (0,
                                getContext().getResources().getDimensionPixelSize(R.dimen.dp_50)
                                , 0, 0);
        }

        currentMessageType = type;
        setVisibility(messageLayout);
    }


    private void updateMessage(int type, String messageText, String detailText,
                               String buttonText, boolean buttonEnable) {

        // Skipped unless the panel of this type is showing; the pair texts wait in their fields
        // for showMessage.
        if (currentMessageType != type) return;

        messageHeader.setText(messageText);
        messageDetail.setText(detailText);
        messageButton.setText(buttonText);
        messageButton.setEnabled(buttonEnable);
        messageButton.setVisibility
                (buttonEnable ?
                        View.VISIBLE : View.GONE);
    }

    private void setVisibility(ViewGroup selectedLayout) {

        if (currentVisibleLayout != null) {
            Logger.DEBUG_LOG(getClass().getName(),
                    " currentVisibleLayout != null " + currentVisibleLayout.toString());
            if (currentVisibleLayout.equals(selectedLayout))
                return;
            else
                currentVisibleLayout.setVisibility(View.GONE);
        } else {
            Logger.DEBUG_LOG(getClass().getName(),
                    " currentVisibleLayout == null ");
        }
        selectedLayout.setVisibility(View.VISIBLE);
        currentVisibleLayout = selectedLayout;
        Logger.DEBUG_LOG(getClass().getName(),
                " setVisibility " + selectedLayout.toString());

    }

    private void setConnectedObjects() {
        // Marks the connection as complete: the timeout stops and the button offers unpairing.
        Logger.DEBUG_LOG(getClass().getName(), " setConnectedObjects");
        stopTimer();
        updatePairButtonText(UNPAIR);
    }

    @Override
    public void onDFUDeviceFound() {
        super.onDFUDeviceFound();
        // A found DFU device sends the screen back to pairing.
        resetToPairDeviceScreen();
    }

    @Override
    public void onDFUDeviceNotFound() {
        super.onDFUDeviceNotFound();
        // When no DFU device is found and nothing is connected, the connection is closed and the
        // device is treated as not found.
        if (!getBleManager().isDeviceConnected()) {
            getBleManager().closeGat();
            updateDeviceScreenState(DeviceScreenStateHandler.DEVICE_NOT_FOUND);
        }
    }

    private void resetToPairDeviceScreen() {
        // Starts a device scan, stops the timeout, clears the connecting flag and shows the pair
        // panel with pair texts.
        getBleManager().scanDevices(0, false);
        stopTimer();
        getBleManager().setConnectingInProgress(false);
        onUnPair();
        updatePairButtonText(PAIR);

    }

    @OnTouch(R.id.plus_btn)
    boolean onTouchPlus(BaseView view, MotionEvent event) {
        if (!view.isEnabled())
            return true;
        view.setLastButtonAction(event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.isPressedWithinCurrentSecond())
                    return true;
                if (!ServicesHelper.isFirmwareSupport()) {
                    Logger.DEBUG_LOG(getClass().getName(), "firmware not supported ");
                    startWorkAroundForFirmwareUpdate();
                    return true;
                }
                view.setPressDownAt();

                Logger.DEBUG_LOG(getClass().getName(), "onTouchPlus ACTION_DOWN ");

                disableEnableScroll(true);
                hotButtonDown();
                break;
            case MotionEvent.ACTION_UP:
                if (!ServicesHelper.isFirmwareSupport())
                    return true;
                if (view.isPressedWithinCurrentSecond()) {
                    try {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.DEBUG_LOG(getClass().getName(), "onTouchPlus ACTION_UP in handler");
                                hotButtonUp();
                            }
                        }, DELAY_FOR_TOUCH_UP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Logger.DEBUG_LOG(getClass().getName(), "onTouchPlus ACTION_UP ");
                    hotButtonUp();
                }
                warmingButtonReleased();

                break;
            default:
        }
        return true;
    }

    private void startWorkAroundForFirmwareUpdate() {
        // Offline it only checks remote config, during a sync it does nothing, and otherwise it
        // needs location enabled for BLE before forcing the update.
        if (!EmbrApplication.isInternetConnected) {
            checkRemoteConfigForForceFirmwareUpdate();
            return;
        }
        if (isSyncingInProgress())
            return;
        if (((BaseActivity) getActivity()).enabledLocationForBle()) {
            doForceFirmwareUpdate();
        }
    }

    private void resetPreviousTOffset() {
        previousToffset = 0L;
    }

    private void updatePreviousTOffset() {
        if (isIdleModeActive())
            previousToffset = 0;
        previousToffset = WristifyDeviceModel.getInstance().getOffsetTemp();
    }

    private long previousToffset;

    private void warmingButtonReleased() {
        disableEnableScroll(false);
        isRampingModeEnable();
    }

    private boolean isRampingModeEnable() {
        return deviceTemperatureDial.getRampingMode();
    }

    private void initiateExtendedStopButtonsAnimation() {
        // Opens the timer panel only when it is not already expanded, as marked by the tag.
        if (lightbar.getStopButton().getTag(EXPAND_TAG) == null || lightbar.getStopButton().getTag(EXPAND_TAG).equals("FALSE")) {
            lightbar.getStopButton().setTag(EXPAND_TAG, "TRUE");
            translateTimer();
        }
    }

    private void translateTimer() {
        // The slide is posted to the light bar so its Y position is known. The panel starts at the
        // light bar's Y and moves down by the offset over 400 ms, then the capacity text updates
        // if the fragment is still attached.
        setTimerData();
        timeBatteryConsumption.setVisibility(View.VISIBLE);
        lightbar.showStopButton(true);
        if (timerAndBatteryConsumptionAnimator != null)
            timerAndBatteryConsumptionAnimator.cancel();

        if (timerTranslationFactor == 0) {
            timerTranslationFactor = getResources().getDimensionPixelOffset(TIME_BATTERY_CONSUMPTION_OFFSET);
        }
        lightbar.post(() -> {
            timeBatteryConsumption.setY(lightbar.getY());
            timerAndBatteryConsumptionAnimator = timeBatteryConsumption.animate()
                    .translationYBy(timerTranslationFactor).setDuration(400)
                    .setListener(
                            new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!isAdded() || isDetached()) return;
                                    Logger.DEBUG_LOG(getClass().getName(), " CooldingCapacityText " +
                                            " translateTimer");
                                    setCoolingCapacityText();

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }

                    );
        });

    }

    private void setTimerData() {
        // Without preset data for the current mode the duration is left unchanged.
        UxProjectProperties.ModesData data = modesHelper.getSelectedModesDataForSession(lastSelectedMode);
        if (data == null) return;
        Logger.DEBUG_LOG(getClass().getName(), "setTimerData lastSelectedMode " + lastSelectedMode);

        Logger.DEBUG_LOG(getClass().getName(), "setTimerData modesData " + data.name);
        timeBatteryConsumption.setDurationValue(data.duration);
        timeBatteryConsumption.showDurationVal();
    }


    private void hideTimer() {
        // Only closes an expanded panel: resets the tag, cancels the slide and hides the timer and
        // stop button.
        if (!isAdded() || isDetached()) return;
        if (lightbar.getStopButton().getTag(EXPAND_TAG) == null || lightbar.getStopButton().getTag(EXPAND_TAG).equals("FALSE"))
            return;
        Logger.DEBUG_LOG(getClass().getName(), "TimerAndCooling hideTimerAndCooling");
        Logger.DEBUG_LOG(getClass().getName(), "TimerAndCooling hideTimerAndCooling timerTranslationFactor " + timerTranslationFactor);




        lightbar.getStopButton().setTag(EXPAND_TAG, "FALSE");
        if (timerAndBatteryConsumptionAnimator != null) {
            Logger.DEBUG_LOG(getClass().getName(),
                    "TimerAndCooling hideTimerAndCooling   timerAndCoolingCapacityAnimator.cancel");
            timerAndBatteryConsumptionAnimator.cancel();
        }
        timeBatteryConsumption.setVisibility(View.GONE);
        lightbar.showStopButton(false);
    }


    private float timerTranslationFactor = 0;


    private boolean isCoolingCapacityFull() {

        // Full means 100 percent or more.
        return getProgressAccordingToConditions() >= 100;
    }

    private void hotButtonUp() {
        // Hot writes need a connected device, while the cold writes below need only a bonded one.
        if (getBleManager().isDeviceConnected())
            writeButtonControlValue(ServiceIdentifiers.Characteristics.HOT_BUTTON_UP);
    }

    private void hotButtonDown() {
        if (getBleManager().isDeviceConnected())
            writeButtonControlValue(ServiceIdentifiers.Characteristics.HOT_BUTTON_DOWN);
    }

    private void writeButtonControlValue(byte[] value) {
        getBleManager().getBluetoothServicesManager().proceedButtonControl(value);
    }

    @OnTouch(R.id.minus_btn)
    boolean onTouchMinus(BaseView view, MotionEvent event) {
        // Same as onTouchPlus, but for the cold button.
        if (!view.isEnabled())
            return true;

        view.setLastButtonAction(event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (view.isPressedWithinCurrentSecond())
                    return true;
                if (!ServicesHelper.isFirmwareSupport()) {
                    Logger.DEBUG_LOG(getClass().getName(), "firmware not supported ");
                    startWorkAroundForFirmwareUpdate();
                    return true;
                }
                view.setPressDownAt();

                Logger.DEBUG_LOG(getClass().getName(), " ACTION_DOWN onTouchMinus");

                disableEnableScroll(true);
                coldButtonDown();

                break;
            case MotionEvent.ACTION_UP:
                if (!ServicesHelper.isFirmwareSupport())
                    return true;
                if (view.isPressedWithinCurrentSecond()) {
                    try {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.DEBUG_LOG(getClass().getName(), " ACTION_UP onTouchMinus handler");
                                coldButtonUp();
                            }
                        }, DELAY_FOR_TOUCH_UP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Logger.DEBUG_LOG(getClass().getName(), " ACTION_UP onTouchMinus");
                    coldButtonUp();
                }

                coolingButtonReleased();

                break;
            default:
        }
        return true;
    }

    private void onSessionEnd() {

        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        // A last synced time of -3 becomes -2 when the session ends.
        if (wristifyDeviceModel.getLastSyncedTime() == -3L) {
            wristifyDeviceModel.setLastSyncedTime(-2L);
        }

    }

    private void coolingButtonReleased() {
        disableEnableScroll(false);
        isRampingModeEnable();
    }

    private void coldButtonUp() {
        if (getBleManager().isDeviceBonded())
            writeButtonControlValue(ServiceIdentifiers.Characteristics.COLD_BUTTON_UP);
    }

    private void coldButtonDown() {
        if (getBleManager().isDeviceBonded())
            writeButtonControlValue(ServiceIdentifiers.Characteristics.COLD_BUTTON_DOWN);
    }


    private void writeValue() {
        // Wave Form
        ByteBuffer waveFormBuffer = ByteBuffer.allocate(4);
        waveFormBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int waveForm = 6;
        waveFormBuffer.putInt(waveForm);
        byte[] waveFormBytes = waveFormBuffer.array();

        // Parameter
        ByteBuffer parameterBuffer = ByteBuffer.allocate(4);
        parameterBuffer.order(ByteOrder.LITTLE_ENDIAN);
        parameterBuffer.putInt(1);
        byte[] parameterBytes = parameterBuffer.array();

        // combined array
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(waveFormBytes);
            outputStream.write(parameterBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte payload[] = outputStream.toByteArray();

        EmbrApplication.getBLEManager().getBluetoothServicesManager().writeCustomizationWaveFormAndParameter(payload);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Parameter Value
        EmbrApplication.getBLEManager().getBluetoothServicesManager().writeCustomizationParameterValue((byte) 30);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        EmbrApplication.getBLEManager().getBluetoothServicesManager().readCustomizationParameterValue();
    }

    private void showPendingAppUpdateNotification() {
        Context context = getContext();
        // Shows a saved update prompt once and then clears it, so it does not show again.
        if (context == null || !EmbrPrefs.hasPendingUpdateAppNotification(context)) return;

        Pair<String, String> notificationPair = EmbrPrefs.getPendingUpdateAppNotification(context);
        showSoftAppUpdateDialog(notificationPair.first, notificationPair.second);
        EmbrPrefs.setPendingAppUpdateNotification(context, null, null);

    }

    private boolean isWaveForm0To3(int waveForm) {
        // True for waveforms 0 to 3.
        return (waveForm != -1 && waveForm >= 0 && waveForm <= 3);
    }

    private boolean isWaveForm4Or5(int waveForm) {

        // True only for waveforms 6 and 7.
        if (waveForm == -1)
            return false;

        return waveForm == 6 || waveForm == 7;

    }


    @Override
    public void onInternetChanged(boolean isConnected) {

    }

    @Override
    public void onPageScrolling(boolean isScrolling) {

    }

    @Override
    public void onToolBarTap() {
    }

    /**
     * Message panel types stored in currentMessageType and handled by showMessage and
     * onMessageButton.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface MessageView {

        int BLUETOOTH_OFF = 0;

        int PAIR_DEVICE = 1;

        int WEAR_INSIDE_WRIST = 2;

        int CHARGING = 3;

        int CHARGING_FULL = 4;

    }


    @Retention(RetentionPolicy.SOURCE)
    private @interface PairBtnTextShow {
    }
}
