package com.apps.embr.wristify.embrwave.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.util.DateUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The parse of the written embr.bin: the 2-byte version picks Blob (5, 6) or BlobV7 (7), and
 * Blob's rules: slots the band's clock has not reached, seconds to minutes, today from the hours,
 * version 6's waveform numbers, merging with the stored day and the baseline of the past days.
 */
@RunWith(RobolectricTestRunner.class)
public class LogParseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    /** The band's clock at sync: 3 days 5 hours, so today is daily slot 3 and this hour slot 5. */
    private static final long DEVICE_SECONDS = 3 * 86400 + 5 * 3600 + 600;

    @Test
    public void theVersionPicksTheParser() throws Exception {
        User user = PairedUser.user();
        String usage = "device_usage/" + user.uuid + "," + user.getMac();
        String v7 = "aggregated_data/parameter_based_device_usage/" + user.uuid;
        for (int version : new int[]{4, 7, 8, 5}) {
            db.child(usage).setValue(null);
            db.child(v7).setValue(null);
            parse(version == 7 ? ByteBuffer.allocate(2 + 4 + 18 + 18 + 24 + 30 * 66)
                    .order(ByteOrder.LITTLE_ENDIAN).putShort((short) 7).array() : blob(version));
            assertEquals("Blob, version " + version, version == 5, exists(usage + "/aggregatedData"));
            assertEquals("BlobV7, version " + version, version == 7, exists(v7));
        }
        assertEquals("10", value(usage, "weekly", day(-1), "waveform1/duration"));
        assertFalse(exists(usage + "/weekly/" + day(-1) + "/waveform4"));
    }

    @Test
    public void version6WritesDaysByItsWaveformNumbersOverTheStoredOnes() throws Exception {
        User user = PairedUser.user();
        String usage = "device_usage/" + user.uuid + "," + user.getMac();
        db.child(usage + "/weekly/" + day(-1) + "/waveform4")
                .setValue(map("duration", "20", "session", "2", "toffset_avg", "30"));
        db.child(usage + "/weekly/" + day(-3) + "/waveform0").setValue(map("duration", "5", "session", "1", "toffset_avg", "30"));
        db.child("baseline/" + user.uuid + "/warming").setValue(map("duration", "30", "sessions", "3", "count", "2"));
        parse(blob(6));

        // today: the hours' 5 minutes and 1 session, not the day slot's 20 and 2
        assertEquals("5", value(usage, "weekly", day(0), "waveform0/duration"));
        assertEquals("1", value(usage, "weekly", day(0), "waveform0/session"));
        // yesterday's position 1 is waveform 4: 10 minutes + the stored 20, 1 + 2 sessions, offsets averaged
        assertEquals("30", value(usage, "weekly", day(-1), "waveform4/duration"));
        assertEquals("3", value(usage, "weekly", day(-1), "waveform4/session"));
        assertEquals("35.0", value(usage, "weekly", day(-1), "waveform4/toffset_avg"));
        assertFalse(exists(usage + "/weekly/" + day(-1) + "/waveform1"));
        // position 3 is waveform 5; 91 seconds are 2 minutes
        assertEquals("2", value(usage, "weekly", day(-2), "waveform5/duration"));
        // a record without an offset average keeps the stored one
        assertEquals("30.0", value(usage, "weekly", day(-3), "waveform0/toffset_avg"));
        for (int d = -4; d >= -6; d--) {
            assertFalse("the band's clock has not reached day " + d, exists(usage + "/weekly/" + day(d)));
        }
        // the past days with use (today left out) added to the stored baseline
        String baseline = "baseline/" + user.uuid;
        assertEquals(map("duration", "40", "sessions", "4", "count", "3"),
                db.child(baseline + "/warming").get().getResult().getValue());
        assertEquals(map("duration", "2", "sessions", "1", "count", "1"),
                db.child(baseline + "/cooling").get().getResult().getValue());
    }

    /** Writes embr.bin as the log transfer does, then parses it as the sync job does. */
    private void parse(byte[] log) throws Exception {
        try (OutputStream out = app.openFileOutput(LogServiceManager.binFileName, 0)) {
            out.write(log);
        }
        new LogServiceManager(ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Wristband.MAC))).startParsingAndUploadToFireBase();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A version 5/6 log: version, device sync / charge / extraction times in ms, four aggregate
     * records, the hourly, daily and 30-day session counts, then per position (0-3) the 24 hourly,
     * 7 daily and 3 30-day records {seconds, sessions, offset avg, offset count}.
     */
    private static byte[] blob(int version) {
        ByteBuffer blob = ByteBuffer.allocate(2 + 24 + 4 * 58 + 2 * 34 + 10 * 4 * 34).order(ByteOrder.LITTLE_ENDIAN);
        blob.putShort((short) version).putLong(DEVICE_SECONDS * 1000).putLong(0).putLong(DEVICE_SECONDS * 1000);
        int hours = blob.position() + 4 * 58 + 2 * 34, days = hours + 10 * 4 * 24;
        record(blob, hours, 24, 5, 0, 300, 1, 0);
        record(blob, days, 7, 3, 0, 1200, 2, 0);
        record(blob, days, 7, 2, 1, 600, 1, 40);
        record(blob, days, 7, 1, 3, 91, 1, 0);
        return blob.array();
    }

    private static void record(ByteBuffer blob, int base, int slots, int slot, int position, int seconds,
                               int sessions, int offset) {
        blob.position(base + 10 * (position * slots + slot));
        blob.putInt(seconds).putShort((short) sessions).putShort((short) offset).putShort((short) 1);
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return DateUtils.getFormatDate(calendar.getTime(), DateUtils.FORMAT_MONTH_DAY_YEAR);
    }

    private static HashMap<String, String> map(String... fields) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) map.put(fields[i], fields[i + 1]);
        return map;
    }

    private boolean exists(String path) {
        return db.child(path).get().getResult().exists();
    }

    private String value(String... path) {
        return (String) db.child(String.join("/", path)).get().getResult().getValue();
    }
}
