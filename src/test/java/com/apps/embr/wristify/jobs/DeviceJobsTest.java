/*
 * Runs the app's band flows under Robolectric: pairing, reconnecting on the dashboard, warming and
 * cooling with the buttons, the dial, battery states, the not-found dialog, losing the band,
 * declining location, and Bluetooth off and on. Each test first signs a user in, writes the user
 * record, sets the location mode and permission, and readies Wristband.get(). Only then does it
 * launch or build the screen, because that screen starts from whatever state exists at that
 * moment. Tests then idle the looper until the expected state shows. Assertions read what
 * Wristband recorded per key, the dialogs ShadowDialog saw, notifications and database nodes.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers.Characteristics;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.devicescreen.dialog.BatteryConsumptionDialog;
import com.apps.embr.wristify.ui.dialogs.ConnectionUnsuccessDialog;
import com.apps.embr.wristify.ui.dialogs.DisconnectFromOtherPhoneDialog;
import com.apps.embr.wristify.ui.dialogs.UsualDeviceNotFoundDialog;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.apps.embr.wristify.ui.settings.SettingsFragment;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The wristband jobs, each from the screen its user is on, against the wristband stand-in:
 * pairing, device screen, buttons, dial, battery, not found / re-pair, Bluetooth off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * The Robolectric application: its shadow grants permissions, and its content resolver holds
     * the location setting.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signed in with a profile, as onboarding leaves a user; the phone's location on or off. */
    private User signedInUser(String mac, boolean locationOn) {
        // Anonymous sign-in makes a current user whose uid keys the profile record on the next
        // lines.
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.uuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        user.setBirthyear("1990");
        // A null mac leaves the record without a band, as for a user who has not paired yet.
        if (mac != null) user.setMac(mac);
        // The record is both inserted into the database and set on Session, so screens that read
        // either source find the same user.
        new UserManager().insert(user);
        Session.getInstance().setUser(user);
        // HIGH_ACCURACY stands for location on and OFF for location off;
        // decliningLocationEndsTheReconnect uses the off case to get the location prompt.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                locationOn ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        return user;
    }

    /** A user who paired the band before: its mac in the user record, the band bonded, location allowed. */
    private void pairedUser(boolean locationOn) {
        signedInUser(Wristband.MAC, locationOn);
        // Here fine location is granted up front; pairsTheBandAndSavesItForTheUser instead grants
        // it in the middle of its flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Wristband.get().bonded();
    }

    private DashboardActivity pairedUserOpensTheApp(boolean locationOn) {
        pairedUser(locationOn);
        // All setup is done before this launch, so the dashboard starts with the user in Session
        // and the band bonded.
        return Screens.launch(DashboardActivity.class);
    }

    /** ... and waits until the device screen has reconnected the band and read it. */
    private DashboardActivity onDeviceScreen() {
        DashboardActivity activity = pairedUserOpensTheApp(true);
        assertTrue(Screens.idleUntil(() -> Wristband.get().isConnected()
                && text(activity, R.id.idle_center_in_meter_tv).equals(app.getString(R.string.press_either_button)), 20_000));
        // Three more seconds let the traffic that follows a connection settle before tests inspect
        // or count writes.
        Screens.idle(3000);
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view-local x, y with no meta state; down time and event time
        // are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Presses a light bar button for 1.5 s. */
    private static void press(View button) {
        // Down and up at the button's centre with 1.5 s of looper time between, so the screen sees
        // a held press; the 2 s afterwards lets the resulting writes and UI changes run.
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
        Screens.idle(1500);
        touch(button, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f);
        Screens.idle(2000);
    }

    /** Taps the dial on its tick number index (0 lower left, 68 at the top, 136 lower right). */
    private static void tapDial(View dial, int index) {
        // Degrees run clockwise from the positive x axis, because screen y grows downward. Index 0
        // gives 134° (lower left), index 68 gives 270° (straight up) and index 136 gives 406°,
        // which is 46° (lower right).
        double angle = Math.toRadians(134 + 2 * index);
        // A third of the width plus 10 px, for example 310 px on a 900 px view, measured from the
        // centre.
        float radius = dial.getWidth() / 3f + 10;
        // width / 2 is integer division, so on an odd width the centre sits half a pixel left of
        // true.
        float x = (float) (dial.getWidth() / 2 + radius * Math.cos(angle));
        float y = (float) (dial.getHeight() / 2 + radius * Math.sin(angle));
        // A down and an up at the same point, with no move between, make a tap.
        touch(dial, MotionEvent.ACTION_DOWN, x, y);
        touch(dial, MotionEvent.ACTION_UP, x, y);
        Screens.idle(2000);
    }

    private static byte[] last(List<byte[]> writes) {
        // Throws IndexOutOfBoundsException when nothing has been written to the key.
        return writes.get(writes.size() - 1);
    }

    private static byte[] select(int waveform, int parameter) {
        // Eight bytes: waveform, then parameter, each a little-endian 32-bit int. For example,
        // select(6, 3) gives 06 00 00 00 03 00 00 00.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(waveform).putInt(parameter).array();
    }

    private static boolean contains(List<byte[]> writes, byte[] value) {
        // Arrays.equals compares the contents; equals on byte arrays would compare identity.
        return writes.stream().anyMatch(write -> Arrays.equals(write, value));
    }

    /** The system's answer to the location permission request (request 99). */
    private static void answerLocationRequest(Activity activity, int result) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // dispatchRequestPermissionsResult is not public, so it is called by reflection with the
        // names and results in the platform's extras. This reaches the activity's permission
        // callback as if the system dialog had answered.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 99), ClassParameter.from(Intent.class, data));
    }

    private static Object node(String path) {
        // getResult is read without waiting, so this relies on the Task being complete when get()
        // returns; an unfinished Task throws IllegalStateException.
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    @Test
    public void pairsTheBandAndSavesItForTheUser() throws Exception {
        User user = signedInUser(null, true);
        // MANUAL_BONDING_FLOW 1 selects the flow under test; bandLostWhilePairingAsksToTryAgain
        // uses 3.
        ActivityController<ManualBondingActivity> screen = Robolectric.buildActivity(ManualBondingActivity.class,
                new Intent(app, ManualBondingActivity.class).putExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 1)).setup();
        Activity activity = screen.get();
        Screens.idle(300);
        // The first dialog's continue button leads to the location request, which is denied first.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_btn).performClick();
        answerLocationRequest(activity, PackageManager.PERMISSION_DENIED);
        Screens.idle(300);
        // After the denial, confirm asks for location again, and that second request is answered
        // with a grant.
        activity.findViewById(R.id.confirm).performClick();
        Thread.sleep(700); // the screen ignores taps within 600 ms of the last one
        // The shadow grant comes before the granted result, so a permission check agrees with the
        // answer being dispatched.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerLocationRequest(activity, PackageManager.PERMISSION_GRANTED);

        // Waits up to 15 s for continueBtn, which appears at the end of pairing, then checks the
        // band is connected.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.continueBtn) != null, 15_000));
        assertTrue(Wristband.get().isConnected());
        activity.findViewById(R.id.continueBtn).performClick();
        // The next activity started within 2 s must be the dashboard.
        assertEquals(DashboardActivity.class.getName(), Screens.nextActivity(activity, 2000).getComponent().getClassName());
        // The band's mac in Session's iOS format keys both the user's mac field and its node under
        // devices/.
        String mac = Session.convertMacToIOSFormat(Wristband.MAC);
        assertEquals(mac, node("users/" + user.uuid + "/mac"));
        Map<?, ?> device = (Map<?, ?>) node("devices/" + mac);
        assertEquals(user.uuid, device.get("current_owner"));
        assertEquals("31", device.get("firmware_version"));
        assertEquals(Wristband.NAME, device.get("name"));
        // Drives the built activity through pause, stop and destroy before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void deviceScreenReconnectsTheSavedBandAndShowsItsState() {
        DashboardActivity activity = onDeviceScreen();
        // writes(key) returns the values written to that key in order; all six waveform/parameter
        // pairs must appear among them, in any order.
        List<byte[]> selections = Wristband.get().writes("7007");
        for (int[] pair : new int[][]{{6, 1}, {6, 2}, {7, 1}, {7, 2}, {6, 3}, {7, 3}}) {
            assertTrue(contains(selections, select(pair[0], pair[1])));
        }
        // As the assertions show, -1 brings the charging message, -2 the fully charged one, and 70
        // returns the idle layout.
        Wristband.get().battery(-1);
        Screens.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_layout).getVisibility());
        assertEquals(app.getString(R.string.charging), text(activity, R.id.message_header));
        Wristband.get().battery(-2);
        Screens.idle(1000);
        assertEquals(app.getString(R.string.battery_full_charged), text(activity, R.id.message_header));
        Wristband.get().battery(70);
        Screens.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idle_layout).getVisibility());
    }

    @Test
    public void recreatedDashboardKeepsItsPagesRegistered() {
        pairedUser(true);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Screens.idle(1000);
        // recreate destroys and rebuilds the activity, and the fragment manager restores the pages
        // it held.
        dashboard.recreate();
        Screens.idle(1000);
        DashboardActivity activity = dashboard.get();
        long registered = activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceScreenFragment || page instanceof SettingsFragment)
                .filter(page -> activity.getFragments() != null && activity.getFragments().contains(page)).count();
        // One DeviceScreenFragment and one SettingsFragment, each found in the manager and also in
        // the activity's own getFragments list.
        assertEquals(2, registered);
    }

    @Test
    public void warmButtonStartsAWarmingSession() {
        DashboardActivity activity = onDeviceScreen();
        // No session yet, so the stop button is hidden.
        assertFalse(activity.findViewById(R.id.stop_button).isShown());
        press(activity.findViewById(R.id.plus_button));
        // Key "1009" receives the button events; press writes the down, then the up.
        List<byte[]> buttons = Wristband.get().writes("1009");
        assertArrayEquals(Characteristics.HOT_BUTTON_DOWN, buttons.get(0));
        assertArrayEquals(Characteristics.HOT_BUTTON_UP, buttons.get(1));
        assertEquals("Quick Mode In Progress", text(activity, R.id.top_heading_text_tv));
        assertTrue(activity.findViewById(R.id.stop_button).isShown());
        // 00:01 to 00:09: the session clock has started and has run for less than ten seconds.
        assertTrue(text(activity, R.id.time_elapsed_tv).matches("00:0[1-9]"));
    }

    @Test
    public void stopEndsTheSession() {
        DashboardActivity activity = onDeviceScreen();
        press(activity.findViewById(R.id.minus_button));
        // The cold button writes its down, then its up, to the same key.
        assertArrayEquals(Characteristics.COLD_BUTTON_DOWN, Wristband.get().writes("1009").get(0));
        assertArrayEquals(Characteristics.COLD_BUTTON_UP, Wristband.get().writes("1009").get(1));
        assertTrue(activity.findViewById(R.id.stop_button).isShown());
        activity.findViewById(R.id.stop_button).performClick();
        Screens.idle(2000);
        // Stop sends DOUBLE_PRESS as the last button write, and the screen returns to the idle
        // prompt.
        assertArrayEquals(Characteristics.DOUBLE_PRESS, last(Wristband.get().writes("1009")));
        assertEquals(app.getString(R.string.press_either_button), text(activity, R.id.idle_center_in_meter_tv));
        assertFalse(activity.findViewById(R.id.stop_button).isShown());
    }

    @Test
    public void dialSetsTheOffsetAndNeedsExtraHeatAtTheTop() {
        DashboardActivity activity = onDeviceScreen();
        View dial = activity.findViewById(R.id.temperature_dial);
        // Counts the offset writes made before the taps, so later checks compare against this
        // number.
        int offsetWrites = Wristband.get().writes("7008").size();
        // Index 136 is the lower-right end: it writes no offset and shows a toast about Extra
        // Heat.
        tapDial(dial, 136);
        assertEquals(offsetWrites, Wristband.get().writes("7008").size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Extra Heat"));
        // The tick tapped is the one set, not a neighbour in the centre, where a drop writes nothing.
        tapDial(dial, 71);
        // Index 71 sits at 276°, just right of the top, and adds exactly one offset write.
        assertEquals(offsetWrites + 1, Wristband.get().writes("7008").size());

        // Index 100 sits at 334°. It must select (6, 3) and write an offset that, read as a
        // little-endian int, lies between 31500 and 40000.
        tapDial(dial, 100);
        assertArrayEquals(select(6, 3), last(Wristband.get().writes("7007")));
        int offset = ByteBuffer.wrap(last(Wristband.get().writes("7008"))).order(ByteOrder.LITTLE_ENDIAN).getInt();
        assertTrue(offset > 31500 && offset < 40000);
        // The first warming from the dial asks to wear the band inside the wrist.
        assertEquals(app.getString(R.string.ready_to_start), text(activity, R.id.message_header));
        // message_button confirms the wear-inside-wrist prompt, and then the session starts.
        activity.findViewById(R.id.message_button).performClick();
        Screens.idle(2000);
        assertEquals("Quick Mode In Progress", text(activity, R.id.top_heading_text_tv));
    }

    @Test
    public void batteryUseLabelDialogAndLowBatteryNotification() {
        // Marked as already trained, so the dial tap below does not bring the prompt seen in the
        // dial test.
        EmbrPrefs.setUserTrainedForWearInsideWrist(app, true);
        DashboardActivity activity = onDeviceScreen();
        tapDial(activity.findViewById(R.id.temperature_dial), 100);
        TextView batteryUse = activity.findViewById(R.id.battery_consumption_value);
        // Dial index 100 is shown as Medium battery use.
        assertEquals("Medium", batteryUse.getText().toString());
        batteryUse.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BatteryConsumptionDialog && dialog.isShowing());
        dialog.findViewById(R.id.done_btn).performClick();
        assertFalse(dialog.isShowing());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 21 raises no notification, while 20 posts notification id 5; so the low-battery alert
        // starts at 20.
        Wristband.get().battery(21);
        Screens.idle(1000);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Wristband.get().battery(20);
        Screens.idle(1000);
        Notification low = shadowOf(notifications).getNotification(5);
        assertNotNull(low);
        assertTrue(low.extras.getString(Notification.EXTRA_TITLE).endsWith(" Low Battery"));
    }

    @Test
    public void bandNotFoundThenRepairedFromTheDeviceScreen() {
        // Out of range before launch, so the reconnect cannot find the band; the not-found dialog
        // is awaited for up to 150 s of looper time.
        Wristband.get().inRange(false);
        DashboardActivity activity = pairedUserOpensTheApp(true);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UsualDeviceNotFoundDialog, 150_000));
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertTrue(notFound.isShowing());
        // Behind the dialog, the message button offers pairing.
        assertEquals(app.getString(R.string.pair_device), text(activity, R.id.message_button));

        // Choosing to pair from another phone opens the steps to unpair the band there.
        notFound.findViewById(R.id.pair_with_other_rb).performClick();
        Screens.idle(500);
        Dialog otherPhone = ShadowDialog.getLatestDialog();
        assertTrue(otherPhone instanceof DisconnectFromOtherPhoneDialog);
        Spanned steps = (Spanned) ((TextView) otherPhone.findViewById(R.id.dialog_message)).getText();
        int unpair = steps.toString().indexOf("UNPAIR");
        // UNPAIR must appear after the start of the text and carry at least one span over its six
        // characters.
        assertTrue(unpair > 0 && steps.getSpans(unpair, unpair + 6, Object.class).length > 0);
        otherPhone.findViewById(R.id.done_btn).performClick();
        Screens.idle(500);

        // Back in range, the pair button reconnects, and the idle prompt returns within 20 s.
        Wristband.get().inRange(true);
        activity.findViewById(R.id.message_button).performClick();
        assertTrue(Screens.idleUntil(() -> Wristband.get().isConnected()
                && text(activity, R.id.idle_center_in_meter_tv).equals(app.getString(R.string.press_either_button)), 20_000));
    }

    @Test
    public void bandLostWhilePairingAsksToTryAgain() {
        signedInUser(null, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ManualBondingActivity> screen = Robolectric.buildActivity(ManualBondingActivity.class,
                new Intent(app, ManualBondingActivity.class).putExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 3)).setup();
        Screens.idle(700);
        screen.get().findViewById(R.id.confirm).performClick();
        Screens.idle(1000);
        // Taking the band out of range after confirm must bring a showing
        // ConnectionUnsuccessDialog within 60 s.
        Wristband.get().inRange(false);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConnectionUnsuccessDialog
                && ShadowDialog.getLatestDialog().isShowing(), 60_000));
        screen.pause().stop().destroy();
    }

    @Test
    public void decliningLocationEndsTheReconnect() {
        Wristband.get().inRange(false);
        DashboardActivity activity = pairedUserOpensTheApp(false);
        // With location off and the band out of range, the dashboard asks for location in an
        // AlertDialog; the message button stays hidden while it shows.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60_000));
        assertEquals(View.GONE, activity.findViewById(R.id.message_button).getVisibility());
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button ends the reconnect, and the message button returns offering to pair.
        location.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_button).getVisibility());
        assertEquals(app.getString(R.string.pair_device), text(activity, R.id.message_button));
    }

    @Test
    public void bluetoothOffAndOn() {
        DashboardActivity activity = onDeviceScreen();
        // Turning the adapter off drops the connection and shows the Bluetooth-off message.
        BluetoothAdapter.getDefaultAdapter().disable();
        Screens.idle(1000);
        assertFalse(Wristband.get().isConnected());
        assertEquals(app.getString(R.string.bluetooth_off), text(activity, R.id.message_header));
        // message_button starts the system's enable request for a result; enabling the adapter
        // lets the reconnect finish within 20 s.
        activity.findViewById(R.id.message_button).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        BluetoothAdapter.getDefaultAdapter().enable();
        assertTrue(Screens.idleUntil(() -> Wristband.get().isConnected()
                && text(activity, R.id.idle_center_in_meter_tv).equals(app.getString(R.string.press_either_button)), 20_000));
    }
}
