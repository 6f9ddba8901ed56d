package com.apps.embr.wristify.ui.deviceusage;

import static org.junit.Assert.assertEquals;

import com.apps.embr.wristify.ui.dashboard.model.WaveFormContainer;
import com.apps.embr.wristify.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The compare-days strip: the seven days end six days back (BaselineHelperTest takes the
 * nearer days and the eighth); a key that is not a date is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class DayComparisonHelperTest {

    @Test
    public void theWeekReachesSixDaysBackAndSkipsKeysThatAreNotDates() {
        Calendar sixDaysBack = Calendar.getInstance();
        sixDaysBack.add(Calendar.DAY_OF_MONTH, -6);
        String key = DateUtils.getFormatDate(sixDaysBack.getTime(), DateUtils.FORMAT_MONTH_DAY_YEAR);
        HashMap<String, WaveFormContainer> week = new HashMap<>();
        week.put(key, new WaveFormContainer());
        week.put("not a date", new WaveFormContainer());
        String[] days = DayComparisonHelper.parseData(week);
        assertEquals(key, days[sixDaysBack.get(Calendar.DAY_OF_WEEK)]);
        int kept = 0;
        for (String day : days) if (day != null) kept++;
        assertEquals(1, kept);
    }
}
