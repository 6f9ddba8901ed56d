/*
 * Drives a paired, trained user's settings page: each profile row's dialog is opened with a tap,
 * its fields are filled, and OK is pressed. The value is then read back from users/<uid>/<key> in
 * the Realtime Database. settings() must run first because it signs the user in and opens the
 * page. ok() idles the main looper after the click so the write is done before stored() reads it.
 * The second test sends inputs the dialogs refuse and checks that each dialog stays showing and
 * that the record still holds its starting values.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * The settings page's profile rows open their edit dialogs; OK writes users/<uid>/<key> and
 * the row shows the new value, while input a dialog's check refuses keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Test
    public void eachProfileDialogWritesItsField() throws Exception {
        // Both tests share one activity and one user record, so the dialogs below run in order
        // against the same record.
        Activity activity = settings();

        Dialog dialog = open(activity, "Name");
        type(dialog, R.id.firstname_et, "Sam");
        type(dialog, R.id.lastname_et, "Lee");
        ok(dialog);
        assertEquals("Sam", stored("firstname"));
        assertEquals("Lee", stored("lastname"));

        dialog = open(activity, "Email");
        type(dialog, R.id.email_et, "sam@mail.example");
        ok(dialog);
        assertEquals("sam@mail.example", stored("email"));

        dialog = open(activity, "Gender");
        ((NumberPickerView) dialog.findViewById(R.id.gender)).setValue(1);
        ok(dialog);
        assertEquals("Female", stored("gender"));

        dialog = open(activity, "Height");
        type(dialog, R.id.feet_et, "6");
        type(dialog, R.id.inches_et, "1");
        ok(dialog);
        // Height is stored as feet, an apostrophe, inches and two apostrophes: 6 and 1 give 6'1''.
        assertEquals("6'1''", stored("height"));

        dialog = open(activity, "Weight");
        type(dialog, R.id.weight_et, "180");
        ok(dialog);
        // Weight is stored with a " lbs" suffix, so 180 becomes "180 lbs".
        assertEquals("180 lbs", stored("weight"));

        dialog = open(activity, "Year of birth");
        type(dialog, R.id.birthyear_et, "1990");
        ok(dialog);
        assertEquals("1990", stored("birthyear"));
        // Besides the record, the row's value text must show the new year once the dialog closes.
        assertEquals("1990", ((TextView) Settings.row(activity, "Year of birth").findViewById(R.id.item_value)).getText().toString());
    }

    @Test
    public void refusedInputKeepsTheDialogOpenAndTheRecord() throws Exception {
        Activity activity = settings();

        Dialog dialog = open(activity, "Email");
        // An address without an at sign must be refused.
        type(dialog, R.id.email_et, "sam-at-mail");
        ok(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        dialog = open(activity, "Year of birth");
        // The year 2020 must be refused, so the dialog stays open.
        type(dialog, R.id.birthyear_et, "2020");
        ok(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        dialog = open(activity, "Height");
        // With 9 feet the refusal must show on the feet field's layout.
        type(dialog, R.id.feet_et, "9");
        type(dialog, R.id.inches_et, "0");
        ok(dialog);
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.feet_layout)).getError());
        // Feet are set back to 5 and inches to 12, so this time the error must appear on the
        // inches layout.
        type(dialog, R.id.feet_et, "5");
        type(dialog, R.id.inches_et, "12");
        ok(dialog);
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.inches_layout)).getError());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        dialog = open(activity, "Weight");
        // A weight of 351 must be refused, with the error on the weight layout.
        type(dialog, R.id.weight_et, "351");
        ok(dialog);
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.weight_layout)).getError());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // The record still holds the values it started with, so none of the refused inputs was
        // written.
        assertEquals("alex@mail.example", stored("email"));
        assertEquals("1985", stored("birthyear"));
        assertEquals("5'10''", stored("height"));
        assertEquals("160 lbs", stored("weight"));
    }

    /** A trained, paired user on the dashboard's settings page. */
    private static Activity settings() {
        // Signs in a paired user. Marking the user trained keeps the first-run tour, which an
        // untrained user gets, out of the way.
        PairedUser.user();
        EmbrPrefs.setUserTrained(RuntimeEnvironment.getApplication(), true);
        Activity activity = Screens.launch(DashboardActivity.class);
        // Lets the dashboard settle for 1000 ms before the settings page is opened on it.
        Screens.idle(1000);
        Settings.open(activity);
        return activity;
    }

    private static Dialog open(Activity activity, String label) throws InterruptedException {
        Settings.tap(activity, label);
        // The dialog is taken as the latest one shown. The assertion message is the row label, so
        // a failure names the row that opened nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(label, dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.ok_btn).performClick();
        // Idles for 300 ms so the click handler and the database write run before the caller
        // checks anything.
        Screens.idle(300);
    }

    private static Object stored(String key) {
        // getResult() is read without waiting, so the read task must already be complete here. A
        // key with no value yields null.
        return FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getUid()).child(key).get().getResult().getValue();
    }
}
