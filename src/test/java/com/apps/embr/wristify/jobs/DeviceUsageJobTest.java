/*
 * Seeds three days of cooling and warming minutes and a hint in the database, launches the
 * dashboard and moves to the usage page. There it checks the circles, captions and hint while
 * switching to warming, into compare mode and to an earlier day. It ends by fake-dragging the
 * pager, checking that the day strip hides during the drag and returns once scrolling settles.
 * Helpers build usage records, find a weekday's view by its tag, and read the private minutes
 * string a circle draws.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.firebase.DeviceUsageManager;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.BlobRecordUInt8;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.TimeResolveDataContainer;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.TimeResolvedData;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * The usage page over the weekly minutes that a sync writes (device_usage/<uid>,<mac>/weekly).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUsageJobTest {

    @Test
    public void usagePageShowsTodayTheBaselineAndAPickedDay() throws Exception {
        PairedUser.user();
        EmbrPrefs.setUserTrained(RuntimeEnvironment.getApplication(), true);
        HashMap<String, TimeResolveDataContainer> week = new HashMap<>();
        // Today has 10 cooling and 5 warming minutes, yesterday 20 and 6, and the day before 30
        // and 7.
        week.put(dayKey(0), usage(10, 5));
        week.put(dayKey(-1), usage(20, 6));
        week.put(dayKey(-2), usage(30, 7));
        new DeviceUsageManager().insertTimeResolvedWeeklyData(week);
        HashMap<String, String> hint = new HashMap<>();
        // usage_value 10 equals today's cooling minutes, and the page then shows this hint's
        // message.
        hint.put("usage_value", "10");
        hint.put("hint_message", "Ten minutes so far: well done.");
        FirebaseDatabase.getInstance().getReference().child("hints")
                .setValue(Collections.singletonMap("ten_minutes", hint));

        Activity activity = Screens.launch(DashboardActivity.class);
        Screens.idle(1000);
        // back moves from the dashboard to the usage page, which FragmentPagerAdapter tags as
        // android:switcher:<pager id>:0.
        tap(activity.findViewById(R.id.back));
        View page = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.dashboard_pager + ":0").getView();

        assertEquals("10", minutes(page, R.id.bottom_circle));
        assertEquals("So far today, you cooled:", text(page, R.id.baseline_value));
        assertEquals("Ten minutes so far: well done.", text(page, R.id.hint_tv));

        // Tapping the lower circle switches it to warming, showing today's 5 minutes.
        tap(page.findViewById(R.id.bottom_circle));
        assertEquals("5", minutes(page, R.id.bottom_circle));
        assertTrue(text(page, R.id.sync_tv).startsWith("Warming usage"));

        // Compare puts a warming baseline of 6 in the top circle and changes the caption.
        tap(page.findViewById(R.id.compare_btn));
        assertEquals("6", minutes(page, R.id.top_circle));
        assertEquals("On an average day, you warm:", text(page, R.id.baseline_value));

        // After picking yesterday and tapping the top circle, the bottom circle shows yesterday's
        // 20 cooling minutes and the top one shows 25.
        tap(dayView(page, -1));
        tap(page.findViewById(R.id.top_circle));
        assertEquals("25", minutes(page, R.id.top_circle));
        assertEquals("20", minutes(page, R.id.bottom_circle));

        ViewPager pager = activity.findViewById(R.id.dashboard_pager);
        // Lets any scroll finish first, so the fake drag starts from a pager at rest.
        settle(pager);
        pager.beginFakeDrag();
        assertEquals("a finger on the pager hides the days", View.GONE, dayView(page, -1).getVisibility());
        pager.endFakeDrag();
        settle(pager);
        assertEquals("the pager at rest shows them again", View.VISIBLE, dayView(page, -1).getVisibility());
    }

    /** The frames that a phone draws while the pager scrolls to its page. */
    private static void settle(ViewPager pager) {
        // 30 frames of 16 ms, about half a second; computeScroll after each frame advances the
        // pager's scroller as drawing would.
        for (int frame = 0; frame < 30; frame++) {
            Screens.idle(16);
            pager.computeScroll();
        }
    }

    private static TimeResolveDataContainer usage(long cooling, long warming) {
        TimeResolveDataContainer container = new TimeResolveDataContainer();
        // Each direction is its own TimeResolvedData, with the minutes in its duration field.
        container.setCoolingTimeResolvedData(minutes(cooling));
        container.setWarmingTimeResolvedData(minutes(warming));
        return container;
    }

    private static TimeResolvedData minutes(long value) {
        TimeResolvedData data = new TimeResolvedData();
        data.instantiateAllMembers();
        data.setDuration(new BlobRecordUInt8(value, false, "N/A"));
        return data;
    }

    private static Calendar day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    private static String dayKey(int offset) {
        // Keys are dates in DateUtils' month-day-year format, one per seeded day.
        return DateUtils.getFormatDate(day(offset).getTime(), DateUtils.FORMAT_MONTH_DAY_YEAR);
    }

    /** The day strip's view for that day: its keyed tag is the Calendar weekday. */
    private static View dayView(View page, int offset) {
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, and each day view's tag under
        // key R.id.back holds that number.
        int weekday = day(offset).get(Calendar.DAY_OF_WEEK);
        for (int id : new int[]{R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday,
                R.id.saturday, R.id.sunday}) {
            // Calling equals on the Integer side returns false for a missing tag instead of
            // throwing.
            if (Integer.valueOf(weekday).equals(page.findViewById(id).getTag(R.id.back))) {
                return page.findViewById(id);
            }
        }
        // Reached only when no day view carries that weekday's tag.
        throw new AssertionError("no day view for " + weekday);
    }

    /** A tap, then the time a user takes before the next one (the page ignores taps within 600 ms). */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        // The idle lets the click's work run; the sleep then lets real time pass the page's 600 ms
        // gap.
        Screens.idle(300);
        Thread.sleep(600);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The minutes a circle draws in its centre. */
    private static String minutes(View page, int id) throws Exception {
        View circle = page.findViewById(id);
        // durationMinutes is private, so it is read by reflection; getDeclaredField searches only
        // the view's own class, not its superclasses.
        Field field = circle.getClass().getDeclaredField("durationMinutes");
        field.setAccessible(true);
        return (String) field.get(circle);
    }
}
