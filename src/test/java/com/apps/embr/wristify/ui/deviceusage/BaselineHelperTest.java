/*
 * Builds days keyed by dates in FORMAT_MONTH_DAY_YEAR, taken relative to today, and checks
 * BaselineHelper's cooling and warming figures and DayComparisonHelper's weekday array. Each mode
 * leaves out today and any day whose value is zero, null or not a number, and it adds up the rest.
 * parseData returns eight slots indexed by Calendar.DAY_OF_WEEK (1 to 7, with slot 0 unused) that
 * hold the keys of today and of the three days before it. It leaves out the day seven back and
 * returns null for an empty map.
 */
package com.apps.embr.wristify.ui.deviceusage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.apps.embr.wristify.data.model.WaveForm;
import com.apps.embr.wristify.ui.dashboard.model.WaveFormContainer;
import com.apps.embr.wristify.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The usage page's week: the average day leaves out today and days without use, and the day
 * strip keeps the last seven days under their weekdays.
 */
@RunWith(RobolectricTestRunner.class)
public class BaselineHelperTest {

    @Test
    public void baselineLeavesOutTodayAndUnusedDays() {
        HashMap<String, WaveFormContainer> week = new HashMap<>();
        // Today's 50 and 9 are not counted, so neither total includes them.
        week.put(key(0), day("50", "9"));
        week.put(key(-1), day("30", null));
        // Cooling "0" is left out of the cooling count, but this day's warming "4" still counts,
        // so days are excluded separately for each mode.
        week.put(key(-2), day("0", "4"));
        // The cooling total is 30 + 45.0 = 75 and is reported as "75" with a count of 2; the
        // warming value "x" is not counted, so warming comes to "4" with a count of 1.
        week.put(key(-3), day("45.0", "x"));
        BaselineHelper baseline = new BaselineHelper();
        baseline.calculateBaseline(week);
        assertEquals("75", baseline.getCooling().getDuration());
        assertEquals(2, baseline.getCooling().getCount());
        assertEquals("4", baseline.getWarming().getDuration());
        assertEquals(1, baseline.getWarming().getCount());

        // A day seven back falls on today's weekday, so its key would take today's slot if the
        // helper kept it; the expected array has today's key there.
        week.put(key(-7), day("10", "10"));
        String[] days = DayComparisonHelper.parseData(week);
        String[] expected = new String[8];
        for (int offset = 0; offset >= -3; offset--) {
            // Slots are indexed by weekday, so the four keys fall on four distinct indices between
            // 1 and 7 and the rest stay null.
            expected[calendar(offset).get(Calendar.DAY_OF_WEEK)] = key(offset);
        }
        assertArrayEquals(expected, days);
        // An empty map gives null, not an array of nulls.
        assertNull(DayComparisonHelper.parseData(new HashMap<>()));
    }

    private static WaveFormContainer day(String cooling, String warming) {
        WaveFormContainer container = new WaveFormContainer();
        container.setCooling(waveForm(cooling));
        container.setWarming(waveForm(warming));
        return container;
    }

    private static WaveForm waveForm(String duration) {
        WaveForm waveForm = new WaveForm();
        waveForm.setDuration(duration);
        return waveForm;
    }

    private static Calendar calendar(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries, so the offsets work on any
        // date.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    private static String key(int offset) {
        // The keys use the same DateUtils format that the helpers are expected to parse.
        return DateUtils.getFormatDate(calendar(offset).getTime(), DateUtils.FORMAT_MONTH_DAY_YEAR);
    }
}
