/*
 * Application subclass that sets up process-wide libraries at startup and then, only if the device
 * has a Bluetooth adapter, builds the static singletons, request queues, network monitor and
 * dependency graph that the rest of the app reads through static getters. Startup follows a fixed
 * order: fonts, database persistence, crash reporting and the REST client come first, then the
 * Bluetooth check, shared objects, a sign-out check, the notification queue, a per-launch log
 * file, messaging topics and the Dagger component. If the adapter check fails, every field set
 * after it stays null, so getters such as getBluetoothRequestQueue, getAnalytics and
 * getApplicationComponent then return null.
 */
package com.apps.embr.wristify.application;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.embr.wristify.BuildConfig;
import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.connection.InternetConnectionManager;
import com.apps.embr.wristify.application.network.RestClient;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.web.WebService;
import com.apps.embr.wristify.embrwave.bluetooth.BaseServiceManager;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.CharacteristicRequest;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.injection.component.ApplicationComponent;
import com.apps.embr.wristify.injection.component.DaggerApplicationComponent;
import com.apps.embr.wristify.injection.component.DaggerStateComponent;
import com.apps.embr.wristify.injection.module.ApplicationModule;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ConcurrentLinkedQueue;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class EmbrApplication extends Application {

    public static final String APP_NAME = "Embr";

    /**
     * Assigned at the start of onCreate, because getContext, toast, writeFileOnInternalStorage and
     * the InternetConnectionManager built in initializeObjects all reach the application through
     * this field.
     */
    private static EmbrApplication embrApplication;
    private static Session wristifySession;
    private static WristifyDeviceModel wristifyDeviceModel;
    public static boolean isInternetConnected;

    private static BluetoothManager bluetoothManager;

    private static BleManager bleManager;
    private static ConcurrentLinkedQueue<CharacteristicRequest> queue;
    private static ConcurrentLinkedQueue<String> notifiableQueue;
    private static ConcurrentLinkedQueue<BaseServiceManager.Request> queueSimple;
    private static FirebaseAnalytics firebaseAnalytics;
    private static FeatureService featureServiceModel;
    private static InternetConnectionManager internetConnectionManager;

    private static RestClient restClient;
    /**
     * Holds one of the AppState codes and starts at NORMAL. It is read through getAppState and
     * replaced through updateAppState.
     */
    private static @AppState
    int CURRENT_APP_STATE = AppState.NORMAL;

    private File file;
    private ApplicationComponent applicationComponent;
    @Override
    public void onCreate() {
        super.onCreate();
        AppEventsLogger.activateApp(this);
        embrApplication = this;
        // Installs an inflation interceptor so views use the bundled CenturyGothicPro font by
        // default, or the font named by their fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/CenturyGothicPro.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Firebase accepts this setting only before the database instance is first used, so it
        // runs early in startup.
        FirebaseDatabase
                .getInstance()
                .setPersistenceEnabled(true);

        // When the build's REPORT_CRASHES flag is false, the crash reporter is initialised but
        // disabled.
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(!BuildConfig.REPORT_CRASHES)
                        .build())
                .build());


        // The client is created before the Bluetooth check, so getWebService has a client even on
        // devices without an adapter.
        if (restClient == null) {
            restClient = new RestClient();
        }

        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // On a device without a Bluetooth adapter, startup ends here and none of the later objects
        // are created.
        if (! isSupported()) {
            return;
        }

        // Required for notifications in Android Oreo
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }

        // Runs after embrApplication is set, because the network manager it builds is given that
        // instance.
        initializeObjects();
        checkUserAndSignOut();
        makeNotifiableQue();
        // The log folder sits in the external cache directory and is created when it does not
        // exist yet.
        File eventLogsFolder = new File(getContext().getExternalCacheDir(), "wrisitfy_logs_folder");
        if (!eventLogsFolder.exists())
            eventLogsFolder.mkdir();
        // The file name is the launch time in seconds, formatted with FORMAT_D_H_M_S and followed
        // by .txt, so each launch writes to a file named after its start time.
        String fileName = DateUtils.getFormatDate(System.currentTimeMillis() / 1000, DateUtils.FORMAT_D_H_M_S) + ".txt";
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.file = new File(eventLogsFolder, fileName);

        subscribeToChannel();
        // Builds the Dagger graph from an ApplicationModule that holds this instance.
        // getApplicationComponent returns this graph.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        Logger.LOG_E("Bluetooth Adapter "+applicationComponent.getBluetoothAdapter());
        DaggerStateComponent.builder().applicationComponent(applicationComponent).build().bluetoothAdapter();
    }

    /**
     * Subscribes to the Firebase Messaging topics for firmware and app update notifications,
     * dropping the old ones.
     */
    private void subscribeToChannel() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/firmwareUpdate");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(BuildConfig.unsubscribe_channel_name);
        FirebaseMessaging.getInstance().subscribeToTopic(BuildConfig.subscribe_channel_name);
        // The stored value is the app-update topic subscribed to on an earlier launch. If it holds
        // androidAppVersion_62, that topic is dropped, androidAppVersion_63 is subscribed and then
        // stored. An equal or empty stored value skips the unsubscribe.
        String versionCode = EmbrPrefs.getSubscribedVersionCode(this);
        if (!versionCode.equals(BuildConfig.subscribe_app_update_channel_name) && !TextUtils.isEmpty(versionCode))  {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(versionCode);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(BuildConfig.subscribe_app_update_channel_name);
        EmbrPrefs.setSubscribedVersionCode(this, BuildConfig.subscribe_app_update_channel_name);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static FirebaseAnalytics getAnalytics() {
        return firebaseAnalytics;
    }

    private File getLogFile() {
        return file;
    }

    /**
     * Appends the text to the log file chosen in onCreate. Any failure to open or write is printed
     * and swallowed, and the finally block closes the writer if it was opened.
     */
    public void writeFileOnInternalStorage(String body) {
        FileWriter fileWriter = null;
        try {
            File file = getContext().getLogFile();
            fileWriter = new FileWriter(file, true);
            fileWriter.append(body);
            fileWriter.close();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception f) {
                f.printStackTrace();
            }
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception g) {
                    g.printStackTrace();
                }
            }
        }
    }

    /**
     * Signs the user out when Firebase reports a signed-in account but no User profile is stored
     * in preferences for that account's uid.
     */
    private void checkUserAndSignOut() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            User user = EmbrPrefs.getUser(this, FirebaseAuth.getInstance().getCurrentUser().getUid());
            if (user == null)
                BaseActivity.logout();
        }
    }

    /**
     * Fills the static fields behind the Bluetooth, device, feature, session and network getters.
     * It also triggers an immediate network status check so connectivity is known from launch.
     */
    private static void initializeObjects() {
        queue = new ConcurrentLinkedQueue<>();
        bleManager = BleManager.getInstance();
        wristifyDeviceModel = WristifyDeviceModel.getInstance();
        featureServiceModel = FeatureService.getInstance();
        wristifySession = Session.getInstance();
        queueSimple = new ConcurrentLinkedQueue<>();
        internetConnectionManager = new InternetConnectionManager(embrApplication);
        internetConnectionManager.checkNetworkStatus();
    }

    public InternetConnectionManager getInternetConnectionManager() {
        return internetConnectionManager;
    }

    public static EmbrApplication getContext() {
        return embrApplication;
    }

    /**
     * A null message is ignored, and other messages are shown with the short duration.
     */
    public static void toast(String message) {
        if (message != null)
            toast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Any exception thrown while creating or showing the toast is printed and swallowed, so
     * callers never see it.
     */
    public static void toast(String message, int length) {
        try {
            Toast.makeText(embrApplication, message, length).show();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public static BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    /**
     * Returns true only when the Bluetooth system service exists and it reports an adapter.
     * onCreate uses this to decide whether to finish startup.
     */
    public static boolean isSupported() {
        return bluetoothManager != null && bluetoothManager.getAdapter() != null;
    }

    @Deprecated
    public static BleManager getBLEManager() {
        return bleManager;
    }

    public static WristifyDeviceModel getWristifyDeviceModel() {
        return wristifyDeviceModel;
    }

    public static Session getWristifySession() {
        return wristifySession;
    }

    public static ConcurrentLinkedQueue<CharacteristicRequest> getBluetoothRequestQueue() {
        return queue;
    }

    public static ConcurrentLinkedQueue<BaseServiceManager.Request> getBluetoothRequestQueueSimple() {
        return queueSimple;
    }

    /**
     * Creates the REST client lazily if it is missing and returns the service interface built by
     * that client.
     */
    public static WebService getWebService() {
        if (restClient == null) {
            restClient = new RestClient();
        }
        return restClient.getService();
    }

    /**
     * Returns the queue that makeNotifiableQue filled, or null before that method has run.
     */
    public static ConcurrentLinkedQueue getNotifiableQue() {
        return notifiableQueue;
    }

    /**
     * Replaces any earlier queue with a new one, so calling it again restores the full list. The
     * seven characteristic UUID strings come out in the order they are added.
     */
    public static void makeNotifiableQue() {
        notifiableQueue = new ConcurrentLinkedQueue<>();
        notifiableQueue.add("00001002-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("00001006-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("00001005-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("00001007-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("00001008-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("0000100B-1112-EFDE-1523-725A2AAB0123");
        notifiableQueue.add("00001001-1112-EFDE-1523-725A2AAB0123");
    }

    public static FeatureService getFeatureServiceModel() {
        return featureServiceModel;
    }

    public static int getAppState() {
        return CURRENT_APP_STATE;
    }

    /**
     * Changes the mode for the whole process, and every later getAppState call sees the new code.
     */
    public static void updateAppState(@AppState int appState) {
        CURRENT_APP_STATE = appState;
    }
}
