/*
 * Builds a version 7 log byte by byte, hands it to BlobV7 and checks what lands in the database.
 * parse() sets up the shared state first: the paired user, the band's sync time in
 * WristifyDeviceModel, the static sync type, and optionally a stored day; it also seeds a previous
 * last-synced time. It then runs the parser and drains the main looper. Sync type 1 is expected to
 * write usage, aggregates, interactions, sessions and firmware; type 2 writes only the aggregates
 * and clears partialSyncAllowed.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.base.DeviceActivity;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The parse of a version 7 log: hourly records summed per day with their caps, merged with the
 * stored day, aggregates, interactions and sessions at their offsets; a partial sync reads the
 * aggregates only.
 */
@RunWith(RobolectricTestRunner.class)
public class BlobV7Test {

    /**
     * Set by parse() and read by the asserts to build database paths.
     */
    private User user;
    private long sync;

    /**
     * Both fields are static and outlive a test; the partial sync test leaves partialSyncAllowed
     * false.
     */
    @After
    public void restoreSyncType() {
        DeviceActivity.CURRENT_SYNCING_TYPE = 1;
        DeviceScreenFragment.partialSyncAllowed = true;
    }

    @Test
    public void regularSyncSumsHoursPerDayAndMergesTheStoredDay() {
        parse(1, true);
        String usage = "device_usage/" + key();
        // power-on 06-11 11:40 is taken to 11:00, so hour 1 is 12:00 and hour 13 is midnight
        String noon = String.valueOf(at(2024, Calendar.JUNE, 11, 12, 0) / 1000);
        // Hourly keys are the local-time seconds of the hour's start; the cooling record for hour
        // 1 also lands at noon.
        assertEquals("20", value(usage, "hourly", noon, "warming/duration"));
        assertEquals("30", value(usage, "hourly", noon, "cooling/duration"));
        // 250 min over 3 sessions is capped at 210, + 20 min, + the stored 40 min over 2 sessions;
        // offsets averaged by sessions: (10*3 + 16) / 4 = 11 on the band, (11*4 + 20*2) / 6 stored
        assertEquals("270", value(usage, "weekly/06-11-2024/warming/duration"));
        assertEquals("6", value(usage, "weekly/06-11-2024/warming/session"));
        assertEquals("14", value(usage, "weekly/06-11-2024/warming/toffset_avg"));
        // The cooling hour's 130 sessions are expected as 120, a cap like the 210 on minutes.
        assertEquals("120", value(usage, "weekly/06-11-2024/cooling/session"));
        assertEquals("30", value(usage, "weekly/06-11-2024/cooling/duration"));
        // Hour 13 is midnight, so its 5 minutes open 06-12; no cooling record falls on that day.
        assertEquals("5", value(usage, "weekly/06-12-2024/warming/duration"));
        assertNull(value(usage, "weekly/06-12-2024/cooling"));
        // The sync time planted by parse() and the header's firmware 41.
        assertEquals(String.valueOf(sync), value(usage, "last_sync_app_to_server"));
        assertEquals("41", value("devices", user.getMac(), "firmware_version"));

        String aggregates = "aggregated_data/parameter_based_device_usage/" + user.uuid + "/" + user.getMac()
                + "/" + sync;
        // These come from the header's aggregates: warming 5 sessions with offset 12, cooling 2
        // sessions.
        assertEquals("5", value(aggregates, "warming/total_sessions"));
        assertEquals("12", value(aggregates, "warming/toffset_avg"));
        assertEquals("2", value(aggregates, "cooling/total_sessions"));
        // Aggregates report the last-synced time stored before the parse; interactions have none
        // stored, so they show N/A.
        assertEquals("1718000000", value(aggregates, "log_begin_at"));
        String interactions = "aggregated_data/user_interactions/" + user.uuid + "/" + user.getMac() + "/" + sync;
        // The interaction counts were written as 1 to 12 in order, so the first slot reads 1 and
        // the twelfth reads 12.
        assertEquals("1", value(interactions, "total_sessions_started_by_physical_button_press"));
        assertEquals("12", value(interactions, "count_of_sessions_not_started_refused_due_to_skin_temp"));
        assertEquals("N/A", value(interactions, "log_begin_at"));
        String sessions = "session_by_session_logging/" + user.uuid + "/" + user.getMac() + "/" + sync;
        assertEquals("41", value(sessions, "firmware_version"));
        // The first session's bytes 3, 12, 3300 give duration 12 and skin temperature 3300; the
        // block's last byte, 4, is session 29's sharpness parameter.
        assertEquals("12", value(sessions, "sessions/0/duration"));
        assertEquals("3300", value(sessions, "sessions/0/t_skin_init"));
        assertEquals("4", value(sessions, "sessions/29/wave_sharpness_parameter"));
    }

    @Test
    public void partialSyncWritesTheAggregatesOnly() {
        // Type 2 with no stored day; the sync time still replaces device_last_synced_at.
        parse(2, false);
        String aggregates = "aggregated_data/parameter_based_device_usage/" + user.uuid + "/" + user.getMac();
        assertEquals("60", value(aggregates, sync + "/warming/total_minutes"));
        assertEquals(String.valueOf(sync), value(aggregates, "device_last_synced_at"));
        assertNull(value("device_usage/" + key() + "/weekly"));
        assertNull(value("aggregated_data/user_interactions/" + user.uuid));
        assertNull(value("session_by_session_logging/" + user.uuid));
        assertNull(value("devices", user.getMac(), "firmware_version"));
        assertFalse(DeviceScreenFragment.partialSyncAllowed);
    }

    /** Parses the log with the band's sync type, as the sync job does, over a stored day or not. */
    private void parse(int syncType, boolean storedDay) {
        user = PairedUser.user();
        // June 12 14:30 local time, the sync time that keys the aggregates, interactions and
        // sessions.
        sync = at(2024, Calendar.JUNE, 12, 14, 30) / 1000;
        WristifyDeviceModel.getInstance().setCurrentSyncTimeinSeconds(sync);
        DeviceActivity.CURRENT_SYNCING_TYPE = syncType;
        // A stored 06-11 warming day (40 minutes, 2 sessions, offset 20) that the regular sync
        // merges with the band's hours.
        if (storedDay) {
            HashMap<String, String> day = new HashMap<>();
            day.put("duration", "40");
            day.put("session", "2");
            day.put("toffset_avg", "20");
            FirebaseDatabase.getInstance().getReference().child("device_usage/" + key() + "/weekly/06-11-2024/warming")
                    .setValue(day);
        }
        FirebaseDatabase.getInstance().getReference().child("aggregated_data/parameter_based_device_usage")
                .child(user.uuid).child(user.getMac()).child("device_last_synced_at").setValue("1718000000");

        BlobV7 blob = new BlobV7();
        // Uptime is 26 h 50 min. Warming rows are {hour, minutes, sessions, offset}: 250 min in
        // hour 0, 20 in hour 1 and 5 in hour 13. There is one cooling row, in hour 1.
        blob.data = blob(26 * 3600 + 50 * 60,
                new int[][]{{0, 250, 3, 10}, {1, 20, 1, 16}, {13, 5, 1, 0}},
                new int[][]{{1, 30, 130, 20}});
        blob.parse();
        // Runs the tasks queued on the main looper so the parse's writes are finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The band's layout: version, firmware, warming then cooling aggregates, system data (uptime at
     * sync, record counts), 12 interaction counts, 30 sessions of 66 bytes, then the hourly
     * records {hour since power-on, minutes, sessions, offset}, warming before cooling.
     */
    private static byte[] blob(int uptime, int[][] warming, int[][] cooling) {
        // 66 header bytes (version 2, firmware 4, two 9-byte aggregates, 18 bytes of system data,
        // 12 two-byte counts), then 30 sessions of 66 bytes, then 6 bytes per hourly record.
        ByteBuffer blob = ByteBuffer.allocate(2 + 4 + 18 + 18 + 24 + 30 * 66 + 6 * (warming.length + cooling.length))
                .order(ByteOrder.LITTLE_ENDIAN);
        blob.putShort((short) 7).putInt(41);
        // Warming aggregate: sessions 5, minutes 60, one byte, offset 12, then two bytes; the
        // cooling line below has the same shape.
        blob.putShort((short) 5).putShort((short) 60).put((byte) 4).putShort((short) 12).put((byte) 3).put((byte) 2);
        blob.putShort((short) 2).putShort((short) 15).put((byte) 0).putShort((short) 7).put((byte) 1).put((byte) 1);
        // The two record counts tell the parser how many 6-byte rows follow for each side.
        blob.putInt(uptime).putInt(0).putInt(0).putInt(0).put((byte) warming.length).put((byte) cooling.length);
        for (short count = 1; count <= 12; count++) blob.putShort(count);
        int sessions = blob.position();
        blob.put((byte) 3).put((byte) 12).putShort((short) 3300);
        // Skips to the last byte of the 30th session; all other session bytes stay zero.
        blob.position(sessions + 30 * 66 - 1);
        blob.put((byte) 4);
        for (int[][] side : new int[][][]{warming, cooling}) {
            for (int[] hour : side) {
                // Minutes and sessions are single bytes, so 250 and 130 keep their values only
                // when read as unsigned.
                blob.putShort((short) hour[0]).put((byte) hour[1]).put((byte) hour[2]).putShort((short) hour[3]);
            }
        }
        return blob.array();
    }

    private String key() {
        return user.uuid + "," + user.getMac();
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the result is an exact minute; the month is
        // Calendar's zero-based constant.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static String value(String... path) {
        Object value = FirebaseDatabase.getInstance().getReference().child(String.join("/", path))
                .get().getResult().getValue();
        // Numbers and strings both come back as text, so the asserts compare strings; a missing
        // node gives null.
        return value == null ? null : String.valueOf(value);
    }
}
