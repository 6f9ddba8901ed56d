/*
 * Exercises the modes sheet opened from the device screen's mode button on a paired dashboard in
 * three ways: applying a built-in preset, building a custom mode by touch and saving it under a
 * name, and renaming then deleting a saved custom preset. Each test drives the UI through the
 * private helpers and lets the looper run with Screens.idle. It then checks the Wristband stub's
 * selected values and the user's modes_list node read back from the Firebase Database. openModes
 * has to run first, because page, group, row and options all read views from the sheet it returns.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.firebase.CustomModesFBManager;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.devicescreen.modes.custom.CustomModeOptionsDialog;
import com.apps.embr.wristify.ui.devicescreen.modes.custom.name.PresetModeNameActivity;
import com.apps.embr.wristify.ui.devicescreen.modes.radio.ModeRadioButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Built-in presets, the custom mode, saved custom presets: from the device screen's
 * modes button, against the band and the Database.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesJobTest {

    /**
     * Tapping a row found by its heading applies that preset. The asserts read back the band's
     * value, the preset id remembered in the Database and whether the modes sheet is gone.
     */
    @Test
    public void builtInPresetIsWrittenToTheBandAndRemembered() {
        Activity dashboard = PairedUser.dashboard().get();
        DialogFragment modes = openModes(dashboard);

        PairedUser.tap(row(modes, "Standard"));
        // The asserts below read the band and the Database, so the idle has to give both writes
        // time to land first.
        Screens.idle(2_000);

        assertEquals(7, Wristband.get().selected(7, 1));
        assertEquals("102", modesList().child("cooling_custom_mode_id").getValue());
        assertNull("applying a preset closes the modes sheet", fragment(dashboard, "modesDialog"));
    }

    @Test
    public void customModeIsAppliedThenOfferedForSaving() {
        // Keeps the controller, not just the activity, so the dashboard can be paused and resumed
        // around the name screen.
        ActivityController<DashboardActivity> controller = PairedUser.dashboard();
        Activity dashboard = controller.get();
        DialogFragment modes = openModes(dashboard);
        page(modes).findViewById(R.id.create_custom_preset).performClick();
        Screens.idle(1_000);
        DialogFragment custom = (DialogFragment) fragment(dashboard, "customModeDialog");
        // Equal decor view widths show the custom mode sheet is laid out across the full screen
        // width.
        assertEquals("the sheet spans the screen", dashboard.getWindow().getDecorView().getWidth(),
                custom.getDialog().getWindow().getDecorView().getWidth());
        View picker = custom.getDialog().findViewById(R.id.duration_picker);
        // Drags up by a third of the picker's height. The duration asserted below follows from
        // this distance, so changing the fraction changes the expected value.
        dragUp(picker, picker.getHeight() / 3f);
        View intensity = custom.getDialog().findViewById(R.id.wave_intensity_seek_bar);
        // Taps at the last pixel column, width minus one, because x equal to the width would fall
        // just outside the view. That puts the seek bar at its far end.
        tapAt(intensity, intensity.getWidth() - 1, intensity.getHeight() / 2f);
        custom.getDialog().findViewById(R.id.apply_btn).performClick();
        Screens.idle(2_000);

        assertEquals("the row below the new mode's 10 min", 15, Wristband.get().selected(7, 1));
        assertEquals("the strongest intensity", 5, Wristband.get().selected(7, 2));

        // Closing with the cross after applying leads to two confirmation alerts, each answered
        // with the positive button, and then to the name screen.
        custom.getDialog().findViewById(R.id.cross).performClick();
        Screens.idle(500);
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent next = Screens.nextActivity(dashboard, 1_000);
        assertEquals(PresetModeNameActivity.class.getName(), next.getComponent().getClassName());
        // Pauses the dashboard while the name screen runs and resumes it afterwards, the lifecycle
        // it goes through when another activity covers it.
        controller.pause();
        saveName(next, "Morning");
        controller.resume();
        Screens.idle(1_000);

        // Takes the first child under cooling, so this expects the new preset to be the user's
        // only saved cooling mode. The values compare equal to Strings, so they are stored as
        // text.
        DataSnapshot saved = modesList().child("cooling").getChildren().iterator().next();
        assertEquals("Morning", saved.child("name").getValue());
        assertEquals("15", saved.child("duration").getValue());
        assertEquals("5", saved.child("wave_intensity").getValue());
        assertNull("saving closes the custom mode sheet", fragment(dashboard, "customModeDialog"));
    }

    @Test
    public void savedPresetIsListedRenamedAndDeleted() {
        // Gives FirebaseAuth a uid before anything else runs, because modesList builds its path
        // from getUid.
        FirebaseAuth.getInstance().signInAnonymously();
        HashMap<String, Object> preset = new HashMap<>();
        preset.put("id", "1700000000");
        preset.put("name", "Morning");
        preset.put("duration", "5");
        preset.put("wave_intensity", "2");
        // Stores the preset before the dashboard starts, so it is already listed when the sheet
        // opens. The id passed here is the child key read back after the rename.
        CustomModesFBManager.getInstance().insertMode(1700000000L, "cooling", preset, null);
        ActivityController<DashboardActivity> controller = PairedUser.dashboard();
        Activity dashboard = controller.get();
        DialogFragment modes = openModes(dashboard);

        // The rename entry in the options sheet must start the name screen, which is captured as
        // the next activity.
        options(dashboard, modes, "Morning").getDialog().findViewById(R.id.rename).performClick();
        Intent next = Screens.nextActivity(dashboard, 1_000);
        controller.pause();
        saveName(next, "Office");
        controller.resume();
        Screens.idle(1_000);
        assertEquals("Office", modesList().child("cooling").child("1700000000").child("name").getValue());

        options(dashboard, modes, "Office").getDialog().findViewById(R.id.delete).performClick();
        Screens.idle(500);
        answer(DialogInterface.BUTTON_POSITIVE);
        Screens.idle(1_000);
        // Deleting keeps the record and sets is_deleted to 1. The value is cast to Number so
        // whatever numeric type the read returns can be compared as a long.
        assertEquals(1L, ((Number) modesList().child("cooling").child("1700000000").child("is_deleted").getValue()).longValue());
        // group is looked up again on each pass, and no remaining row may still carry the renamed
        // heading.
        for (int i = 0; i < group(modes).getChildCount(); i++) {
            assertTrue(!"Office".equals(((ModeRadioButton) group(modes).getChildAt(i)).getHeading()));
        }
    }

    /**
     * Returns the sheet found by its fragment tag after the click. The result is null if no
     * fragment has that tag.
     */
    private static DialogFragment openModes(Activity dashboard) {
        dashboard.findViewById(R.id.temperature_mode).performClick();
        Screens.idle(1_000);
        return (DialogFragment) fragment(dashboard, "modesDialog");
    }

    /**
     * The cast means this works only for activities that are FragmentActivity instances.
     */
    private static Fragment fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The cooling page, the one that opens first. */
    private static View page(DialogFragment modes) {
        // findViewWithTag compares with equals, so the autoboxed Integer 0 matches a page whose
        // tag is the Integer 0.
        return ((ViewGroup) modes.getDialog().findViewById(R.id.viewpager)).findViewWithTag(0);
    }

    private static ViewGroup group(DialogFragment modes) {
        return page(modes).findViewById(R.id.mode_group);
    }

    /**
     * Returns the first row whose heading matches. A missing heading fails with an AssertionError
     * that names it instead of returning null, and any child that is not a ModeRadioButton fails
     * the cast.
     */
    private static View row(DialogFragment modes, String heading) {
        ViewGroup group = group(modes);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (heading.equals(((ModeRadioButton) group.getChildAt(i)).getHeading())) return group.getChildAt(i);
        }
        throw new AssertionError(heading + " is not listed");
    }

    /** The options sheet of a listed custom mode, opened with its edit button. */
    private static DialogFragment options(Activity dashboard, DialogFragment modes, String heading) {
        // Searches every attached fragment for the options dialog type, since it is not found by
        // tag.
        row(modes, heading).findViewById(R.id.edit_button).performClick();
        Screens.idle(500);
        for (Fragment fragment : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomModeOptionsDialog) return (DialogFragment) fragment;
        }
        throw new AssertionError("no options sheet");
    }

    /**
     * Launches the name screen from the captured intent, types the name and saves through the menu
     * item. The screen has to be finishing afterwards.
     */
    private static void saveName(Intent intent, String name) {
        Activity nameScreen = Screens.launch(intent);
        ((TextView) nameScreen.findViewById(R.id.preset_name_actv)).setText(name);
        shadowOf(nameScreen).clickMenuItem(R.id.action_save);
        Screens.idle(1_000);
        assertTrue(nameScreen.isFinishing());
    }

    /**
     * The latest dialog must be an androidx AlertDialog; a dialog of another type fails the cast.
     */
    private static void answer(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        alert.getButton(button).performClick();
        Screens.idle(500);
    }

    /**
     * Down and up at one point, 50 ms apart, make a short tap rather than a long press.
     */
    private static void tapAt(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(1_000);
    }

    /** A finger pulls the wheel up by that many px, holds still, then lets go. */
    private static void dragUp(View view, float dy) {
        // Every event time is an offset from one base. The two moves at 100 and 600 ms are 500 ms
        // at the same spot, so the release comes with no fling speed and the wheel settles where
        // the finger stopped.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, y - dy, 0));
        Screens.idle(1_000);
    }

    /**
     * Reads custom_modes, then the uid, then modes_list, and blocks on get().getResult(). A Task's
     * getResult throws if the task has not completed yet, so this needs the read to be done by the
     * time it is called.
     */
    private static DataSnapshot modesList() {
        return FirebaseDatabase.getInstance().getReference().child("custom_modes")
                .child(FirebaseAuth.getInstance().getUid()).child("modes_list").get().getResult();
    }
}
