package com.apps.embr.wristify.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The last sync time shown in settings (seconds, in the phone's zone) and the zone a sync writes
 * with the usage ("GMT+05:30", stored as "UTC +05:30").
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void syncTimeAndOffsetAreThePhonesZone() {
        TimeZone phone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // 2024-06-12 20:00 UTC
            assertEquals("Jun 13, 2024 01:30 AM", DateUtils.getSynTimeFormat(1718222400L));
            assertEquals("GMT+05:30", DateUtils.getGMTValue());
            TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
            assertEquals("GMT-04:00", DateUtils.getGMTValue());
        } finally {
            TimeZone.setDefault(phone);
        }
    }
}
