/*
 * Stands in for the wristband itself: its GATT services 9001, 9003 and 9002, its state, its log
 * (built in the BlobV7 layout from the sessions it has run) and its DFU bootloader. The shadows of
 * this package carry the app's Bluetooth calls to it. The host calls Wristband.install().
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds one band per install, reached through get(), and reads and changes its state under the
 * band's own lock. The shadows call connect, read and write. write stores the value, then routes
 * it by UUID to button sessions, the log's control word, the 7007/7008 selection or the DFU
 * control point and packet, and changed values reach linked clients through notifyChanged.
 * Entering or leaving the bootloader drops every link and re-advertises, so a client sees the
 * other set of services only after it connects and discovers again.
 */
public class Wristband {
    public static final String MAC = "C0:FF:EE:12:34:56";
    public static final String NAME = "Wristify";

    static final UUID WRISTIFY_SERVICE = id("9001");
    static final UUID FEATURE_SERVICE = id("9003");
    static final UUID LOG_SERVICE = id("9002");
    static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    static final UUID DFU_CONTROL_POINT = UUID.fromString("00001531-1212-EFDE-1523-785FEABCD123");
    static final UUID DFU_PACKET = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    static final UUID DFU_VERSION = UUID.fromString("00001534-1212-EFDE-1523-785FEABCD123");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final UUID SKIN = id("1001"), HEAT_SINK = id("1002"), TARGET = id("1003"), WAVEFORM = id("1005"),
            BATTERY = id("1006"), STATE = id("1007"), OFFSET = id("1008"), BUTTONS = id("1009"),
            OSCILLATION = id("100B"), TIMER = id("1011"), FIRMWARE = id("1020"), DFU_MODE = id("1021"),
            DEVICE_ID = id("1022"), DEVICE_MODE = id("7001"), LED = id("7002"), MAX_HEATING_OFFSET = id("7003"),
            WARMING_WAVE = id("7004"), COOLING_WAVE = id("7005"), SELECT = id("7007"), SELECTED_VALUE = id("7008"),
            LOGS_SIZE = id("8001"), CONTROL = id("8002"), DATA = id("8003");

    /**
     * Button words as the app writes them to 1009 (ServiceIdentifiers.Characteristics), read as
     * little-endian ints; log control words as LogServiceManager writes them to 8002.
     */
    static final int HOT_BUTTON_DOWN = 0x80010000, COLD_BUTTON_DOWN = 0x80000000, DOUBLE_TAP = 0x40000000,
            DOUBLE_PRESS = 0x20000000;
    static final int HALT = 0x10000000, RESUME = 0x20000000, REGULAR_ERASE = 0x40000000, PARTIAL_ERASE = 0x41000000;
    static final int CHUNK = 20;
    /**
     * T offset at the dial's centre, and one button press (1 F in milli-degrees C).
     */
    static final int MIDDLE_OFFSET = 31500, STEP = 556;

    private static Wristband band = new Wristband();

    private final long powerOn = SystemClock.elapsedRealtime();
    private final List<ShadowWristbandGatt> links = new ArrayList<>();
    private final Map<UUID, byte[]> values = new HashMap<>();
    private final Map<UUID, List<byte[]>> writes = new HashMap<>();
    private final Map<Long, byte[]> selectedValues = new HashMap<>();
    private final List<Session> log = new ArrayList<>();
    private final int[] interactions = new int[12];
    private int bondState = BluetoothDevice.BOND_NONE;
    private boolean bootloader;
    private boolean inRange = true;
    private final int skin = 32000, heatSink = 30000;
    private int firmware = 31;
    private int battery = 80, waveform = 2, offset = MIDDLE_OFFSET;
    private Session session;
    private int partialFrom;
    private long lastSync, lastSessionEnd;
    private byte[] logBlob;
    private int logOffset;
    private boolean dfuSizesExpected, dfuReceiving, dfuValid;
    private int dfuImageSize, dfuPackets, dfuReceiptInterval;
    private ByteArrayOutputStream dfuInit, dfuImage;

    private static class Session {
        boolean warming;
        long start, end;
        int offset, skinInit, heatSinkInit, durationParameter, sharpness;
    }

    private Wristband() {
        values.put(DEVICE_MODE, new byte[]{0});
        values.put(LED, new byte[]{0});
        values.put(MAX_HEATING_OFFSET, le(40000, 4));
        values.put(WARMING_WAVE, new byte[]{0});
        values.put(COOLING_WAVE, new byte[]{2});
        values.put(SELECT, new byte[8]);
        // Out of the box both sides run a 3 minute wave of sharpness 3 (duration and sharpness
        // parameters 1 and 2 of waveforms 6 and 7).
        for (long family : new long[]{6, 7}) {
            selectedValues.put(family << 32 | 1, le(3, 4));
            selectedValues.put(family << 32 | 2, le(3, 4));
        }
    }

    /**
     * A fresh, unpaired band in range, and Bluetooth switched on (without a state broadcast, as on a
     * phone where it was already on).
     */
    public static synchronized Wristband install() {
        band = new Wristband();
        ShadowWristbandScanner.forgetScans();
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setState(BluetoothAdapter.STATE_ON);
        ShadowBluetoothDevice device = Shadow.extract(device());
        device.setName(NAME);
        return band;
    }

    public static synchronized Wristband get() {
        return band;
    }

    /**
     * Marks the band as paired with this phone already (a saved device).
     */
    public synchronized Wristband bonded() {
        bondState = BluetoothDevice.BOND_BONDED;
        return this;
    }

    /**
     * The battery as the band reports it: a percentage, -1 while charging, -2 when charged. On the
     * charger the band reports waveform 8 (the app's charging branch).
     */
    public synchronized Wristband battery(int level) {
        battery = level;
        notifyChanged(BATTERY, WAVEFORM, STATE);
        return this;
    }

    /**
     * Takes the band out of the phone's range (its links drop with a connection timeout, it is
     * neither seen nor reached) or brings it back.
     */
    public synchronized Wristband inRange(boolean inRange) {
        this.inRange = inRange;
        if (inRange) ShadowWristbandScanner.advertise(advertisement());
        else dropAll(8);
        return this;
    }

    public synchronized boolean isConnected() {
        for (ShadowWristbandGatt gatt : links) {
            if (gatt.isLinked()) return true;
        }
        return false;
    }

    /**
     * Every value the app wrote to a characteristic of the band (e.g. "1009"), oldest first.
     */
    public synchronized List<byte[]> writes(String characteristic) {
        List<byte[]> written = writes.get(id(characteristic));
        return written == null ? new ArrayList<>() : new ArrayList<>(written);
    }

    public synchronized boolean isInBootloader() {
        return bootloader;
    }

    /**
     * What the band answers for a characteristic, e.g. "7002".
     */
    public synchronized byte[] value(String characteristic) {
        return read(id(characteristic));
    }

    /**
     * The value last written to 7008 for a 7007 selection (waveform 6 or 7, parameter 1 duration,
     * 2 intensity, 3 offset).
     */
    public synchronized int selected(int wave, int parameter) {
        return leInt(selectedValue(((long) wave << 32) | parameter), 0);
    }

    /**
     * Every GATT callback, scan result and bond broadcast of the band runs on the main looper,
     * whereas Android delivers BluetoothGattCallback calls on a Binder thread unless connectGatt
     * was given a Handler.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    }

    private static UUID id(String number) {
        return UUID.fromString("0000" + number + "-1112-EFDE-1523-725A2AAB0123");
    }

    // Advertising and connections

    /**
     * What the band advertises now: service 9001, or 1530 while its bootloader runs. Null while
     * Bluetooth is off or the band is out of range.
     */
    synchronized ScanResult advertisement() {
        if (!inRange || !BluetoothAdapter.getDefaultAdapter().isEnabled()) return null;
        UUID service = bootloader ? DFU_SERVICE : WRISTIFY_SERVICE;
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        ByteBuffer record = ByteBuffer.allocate(31);
        record.put(new byte[]{2, 1, 6, 17, 7}).put(uuid.array());
        record.put((byte) (NAME.length() + 1)).put((byte) 9).put(NAME.getBytes());
        // Each result carries a fixed RSSI of -50, where a real scan reports the measured signal
        // strength of each received packet.
        return new ScanResult(device(), ScanRecord.parseFromBytes(record.array()), -50,
                SystemClock.elapsedRealtimeNanos());
    }

    synchronized void connect(ShadowWristbandGatt gatt) {
        if (!inRange || !BluetoothAdapter.getDefaultAdapter().isEnabled()) return;
        links.add(gatt);
        gatt.linkUp();
    }

    synchronized boolean holds(ShadowWristbandGatt gatt) {
        return links.contains(gatt);
    }

    synchronized void disconnect(ShadowWristbandGatt gatt, int status) {
        links.remove(gatt);
        gatt.drop(status);
    }

    /**
     * The band drops every link: with a status when it resets itself, silently when the phone's
     * Bluetooth goes off.
     */
    synchronized void dropAll(Integer status) {
        for (ShadowWristbandGatt gatt : links) {
            if (status == null) gatt.forget();
            else gatt.drop(status);
        }
        links.clear();
    }

    synchronized List<BluetoothGattService> services() {
        List<BluetoothGattService> services = new ArrayList<>();
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        if (bootloader) {
            services.add(service(DFU_SERVICE, new Object[]{DFU_CONTROL_POINT, write | notify, DFU_PACKET,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, DFU_VERSION, read}));
            return services;
        }
        // Generic Access (device name, appearance) and Generic Attribute (service changed) come
        // first, as on every BLE peripheral.
        services.add(service(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), new Object[]{
                UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb"), read,
                UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb"), read}));
        services.add(service(UUID.fromString("00001801-0000-1000-8000-00805f9b34fb"), new Object[]{
                UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_INDICATE}));
        services.add(service(WRISTIFY_SERVICE, new Object[]{SKIN, read | notify, HEAT_SINK, read | notify,
                TARGET, read, WAVEFORM, read | notify, BATTERY, read | notify, STATE, read | notify,
                OFFSET, read | notify, BUTTONS, write, OSCILLATION, read | notify, TIMER, read | notify,
                FIRMWARE, read, DFU_MODE, write, DEVICE_ID, read}));
        services.add(service(FEATURE_SERVICE, new Object[]{DEVICE_MODE, read | write, LED, read | write,
                MAX_HEATING_OFFSET, read | write, WARMING_WAVE, read | write, COOLING_WAVE, read | write,
                SELECT, read | write, SELECTED_VALUE, read | write}));
        services.add(service(LOG_SERVICE, new Object[]{LOGS_SIZE, read, CONTROL, write, DATA, read}));
        return services;
    }

    private static BluetoothGattService service(UUID uuid, Object[] characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2) {
            int properties = (Integer) characteristics[i + 1];
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic((UUID) characteristics[i],
                    properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Only notify characteristics get a CCCD, so the indicate-only 2a05 has none, whereas
            // the Bluetooth Core specification requires one on any characteristic that can notify
            // or indicate.
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    // Bonding

    synchronized int bondState() {
        return bondState;
    }

    /**
     * Bonding always succeeds here, without any pairing exchange: the BONDING and then BONDED
     * broadcasts go out on the next two posted main-looper callbacks. On Android the bonded state
     * follows pairing with the peer, and bonding can end in BOND_NONE instead.
     */
    synchronized boolean createBond() {
        if (bondState != BluetoothDevice.BOND_NONE) return false;
        bondState = BluetoothDevice.BOND_BONDING;
        post(() -> bondBroadcast(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE));
        post(() -> {
            synchronized (this) {
                bondState = BluetoothDevice.BOND_BONDED;
            }
            bondBroadcast(BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        });
        return true;
    }

    synchronized boolean removeBond() {
        if (bondState != BluetoothDevice.BOND_BONDED) return false;
        bondState = BluetoothDevice.BOND_NONE;
        post(() -> bondBroadcast(BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED));
        return true;
    }

    private static void bondBroadcast(int state, int previous) {
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device());
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
        intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    // Reads and writes

    synchronized byte[] read(UUID uuid) {
        if (uuid.equals(FIRMWARE)) return le(firmware, 4);
        if (uuid.equals(DEVICE_ID)) {
            byte[] id = new byte[6];
            String[] parts = MAC.split(":");
            for (int i = 0; i < 6; i++) id[i] = (byte) Integer.parseInt(parts[5 - i], 16);
            return id;
        }
        if (uuid.equals(STATE)) return new byte[]{(byte) state()};
        if (uuid.equals(OFFSET)) return le(offset, 4);
        if (uuid.equals(SKIN)) return le(skin, 4);
        if (uuid.equals(HEAT_SINK)) return le(heatSink, 4);
        if (uuid.equals(TARGET)) return le(session != null ? offset : skin, 4);
        if (uuid.equals(WAVEFORM)) return new byte[]{(byte) (battery < 0 ? 8 : waveform)};
        if (uuid.equals(BATTERY)) return new byte[]{(byte) battery};
        if (uuid.equals(OSCILLATION)) return le(0, 4);
        if (uuid.equals(TIMER)) return le(session == null ? 0 : (int) ((now() - session.start) / 1000), 2);
        if (uuid.equals(SELECTED_VALUE)) return selectedValue(selection());
        if (uuid.equals(LOGS_SIZE)) {
            if (logBlob == null) logBlob = blob();
            return concat(le(logBlob.length, 4), le(2 + 4 + 18, 4));
        }
        if (uuid.equals(DATA)) {
            // The log's bytes from the last offset: a shorter last chunk, nothing past the end.
            if (logBlob == null || logOffset >= logBlob.length) return new byte[0];
            return Arrays.copyOfRange(logBlob, logOffset, Math.min(logOffset + CHUNK, logBlob.length));
        }
        if (uuid.equals(DFU_VERSION)) return le(8, 2);
        byte[] value = values.get(uuid);
        return value == null ? new byte[0] : value.clone();
    }

    synchronized void write(UUID uuid, byte[] value) {
        values.put(uuid, value.clone());
        writes.computeIfAbsent(uuid, key -> new ArrayList<>()).add(value.clone());
        if (uuid.equals(BUTTONS)) {
            button(leInt(value, 0));
        } else if (uuid.equals(DFU_MODE) && value.length > 0 && value[0] == 1) {
            bootloader = true;
            dropAll(19);
            ShadowWristbandScanner.advertise(advertisement());
        } else if (uuid.equals(SELECTED_VALUE)) {
            long selection = selection();
            selectedValues.put(selection, Arrays.copyOf(value, 4));
            int wave = (int) (selection >>> 32);
            if ((selection & 0xFFFFFFFFL) == 3 && (wave == 6 || wave == 7)) {
                setOffset(wave == 6, wave, leInt(value, 0));
            }
        } else if (uuid.equals(CONTROL)) {
            control(leInt(value, 0));
        } else if (uuid.equals(DFU_CONTROL_POINT)) {
            dfuControl(value);
        } else if (uuid.equals(DFU_PACKET)) {
            dfuPacket(value);
        }
    }

    private long selection() {
        byte[] select = Arrays.copyOf(values.get(SELECT), 8);
        return ((long) leInt(select, 0) << 32) | (leInt(select, 4) & 0xFFFFFFFFL);
    }

    private byte[] selectedValue(long selection) {
        byte[] value = selectedValues.get(selection);
        return value == null ? new byte[4] : value.clone();
    }

    private int state() {
        int state = waveform == 0 || waveform == 1 || waveform == 4 || waveform == 6 ? 1 : 0;
        if (session != null) state |= session.warming ? 2 : 4;
        if (battery == -1) state |= 16;
        return state;
    }

    private void notifyChanged(UUID... uuids) {
        for (UUID uuid : uuids) {
            byte[] value = read(uuid);
            for (ShadowWristbandGatt gatt : links) gatt.notifyChanged(uuid, value);
        }
    }

    // Sessions

    /**
     * Plus or minus starts a warming or cooling session with the default wave (7004 / 7005) at
     * that side's most recent offset, or moves the running session's offset one step; a double
     * tap switches the running session between its quick and extended wave; a double press stops
     * it. Releases only end the press.
     */
    private void button(int word) {
        if (word == HOT_BUTTON_DOWN || word == COLD_BUTTON_DOWN) {
            boolean warming = word == HOT_BUTTON_DOWN;
            if (session == null) {
                int wave = values.get(warming ? WARMING_WAVE : COOLING_WAVE)[0];
                int recent = leInt(selectedValue(((long) (warming ? 6 : 7) << 32) | 3), 0);
                start(warming, wave, recent != 0 ? recent : MIDDLE_OFFSET + (warming ? STEP : -STEP));
            } else {
                interactions[8]++;
                setOffset(session.warming, waveform, offset + (warming ? STEP : -STEP));
            }
        } else if (word == DOUBLE_TAP && session != null) {
            waveform = session.warming ? (waveform == 4 ? 0 : 4) : (waveform == 5 ? 2 : 5);
            notifyChanged(WAVEFORM, STATE);
        } else if (word == DOUBLE_PRESS && session != null) {
            session.end = now();
            session.offset = offset;
            log.add(session);
            lastSessionEnd = session.end;
            session = null;
            interactions[5]++;
            notifyChanged(STATE, TARGET, TIMER);
        }
    }

    /**
     * A new offset for one side (from the dial or a button): a session of that side takes it, and
     * starts if none of that side runs.
     */
    private void setOffset(boolean warming, int wave, int newOffset) {
        if (warming) newOffset = Math.min(newOffset, leInt(values.get(MAX_HEATING_OFFSET), 0));
        selectedValues.put(((long) (warming ? 6 : 7) << 32) | 3, le(newOffset, 4));
        if (session == null || session.warming != warming) {
            if (session != null) button(DOUBLE_PRESS);
            start(warming, wave, newOffset);
            return;
        }
        offset = newOffset;
        waveform = wave;
        notifyChanged(WAVEFORM, OFFSET, TARGET);
    }

    private void start(boolean warming, int wave, int startOffset) {
        session = new Session();
        session.warming = warming;
        session.start = now();
        session.skinInit = skin;
        session.heatSinkInit = heatSink;
        int family = warming ? 6 : 7;
        session.durationParameter = leInt(selectedValue(((long) family << 32) | 1), 0);
        session.sharpness = leInt(selectedValue(((long) family << 32) | 2), 0);
        selectedValues.put(((long) family << 32) | 3, le(startOffset, 4));
        waveform = wave;
        offset = startOffset;
        interactions[1]++;
        notifyChanged(WAVEFORM, STATE, OFFSET, TARGET, TIMER);
        tick(session);
    }

    /**
     * The running session's timer is notified every second.
     */
    private void tick(Session running) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (this) {
                if (session != running) return;
                notifyChanged(TIMER);
                tick(running);
            }
        }, 1000);
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    // The log (service 9002)

    private void control(int word) {
        if (word == HALT) {
            logBlob = blob();
        } else if (word == RESUME) {
            logBlob = null;
        } else if (word == REGULAR_ERASE) {
            log.clear();
            partialFrom = 0;
            Arrays.fill(interactions, 0);
            lastSync = now();
        } else if (word == PARTIAL_ERASE) {
            partialFrom = log.size();
        } else if ((word & 0x80000000) != 0) {
            logOffset = word & 0x7FFFFFFF;
        }
    }

    /**
     * Version 7, firmware, per-side aggregates (warming then cooling: since the last erase), then
     * system data, user interactions, the last 30 sessions and hourly records (since the last
     * regular erase): the order in which BlobV7 reads them.
     */
    private byte[] blob() {
        List<int[]> warmingHours = hours(true), coolingHours = hours(false);
        ByteBuffer blob = ByteBuffer.allocate(2 + 4 + 18 + 18 + 24 + 30 * 66
                + 6 * (warmingHours.size() + coolingHours.size())).order(ByteOrder.LITTLE_ENDIAN);
        blob.putShort((short) 7).putInt(firmware);
        for (boolean warming : new boolean[]{true, false}) {
            int sessions = 0, minutes = 0, offsets = 0;
            for (Session s : log.subList(partialFrom, log.size())) {
                if (s.warming != warming) continue;
                sessions++;
                minutes += minutes(s);
                offsets += s.offset;
            }
            int family = warming ? 6 : 7;
            blob.putShort((short) sessions).putShort((short) minutes).put((byte) 0)
                    .putShort((short) (sessions == 0 ? 0 : offsets / sessions))
                    .put(selectedValue(((long) family << 32) | 1)[0]).put(selectedValue(((long) family << 32) | 2)[0]);
        }
        blob.putInt(seconds(now())).putInt(lastSync == 0 ? 0 : seconds(lastSync)).putInt(0)
                .putInt(lastSessionEnd == 0 ? 0 : seconds(lastSessionEnd));
        blob.put((byte) warmingHours.size()).put((byte) coolingHours.size());
        for (int count : interactions) blob.putShort((short) count);
        List<Session> last = log.subList(Math.max(0, log.size() - 30), log.size());
        for (int i = 0; i < 30; i++) {
            int end = blob.position() + 66;
            if (i < last.size()) {
                Session s = last.get(i);
                blob.put((byte) 0).put((byte) minutes(s)).putShort((short) s.skinInit).putShort((short) s.heatSinkInit);
                blob.position(blob.position() + 25 + 5);
                blob.putShort((short) s.offset);
                blob.position(end - 2);
                blob.put((byte) s.durationParameter).put((byte) s.sharpness);
            }
            blob.position(end);
        }
        for (List<int[]> hours : Arrays.asList(warmingHours, coolingHours)) {
            for (int[] hour : hours) {
                blob.putShort((short) hour[0]).put((byte) Math.min(hour[1], 255)).put((byte) hour[2])
                        .putShort((short) (hour[3] / hour[2]));
            }
        }
        return blob.array();
    }

    /**
     * Per hour since power-on with sessions of one side: {hour, minutes, sessions, offset sum}.
     */
    private List<int[]> hours(boolean warming) {
        Map<Integer, int[]> byHour = new TreeMap<>();
        for (Session s : log) {
            if (s.warming != warming) continue;
            int hour = (int) ((s.start - powerOn) / 3600_000L);
            int[] record = byHour.get(hour);
            if (record == null) byHour.put(hour, record = new int[]{hour, 0, 0, 0});
            record[1] += minutes(s);
            record[2]++;
            record[3] += s.offset;
        }
        return new ArrayList<>(byHour.values());
    }

    /**
     * Minutes begun: a session counts at least one.
     */
    private static int minutes(Session s) {
        return (int) Math.max(1, (s.end - s.start + 59_999L) / 60_000L);
    }

    private int seconds(long elapsed) {
        return (int) ((elapsed - powerOn) / 1000);
    }

    // The DFU bootloader (service 1530), legacy DFU: the control point answers {0x10, op code,
    // status}, 1 success, 5 CRC error. The init packet is {device type, revision (2 bytes each),
    // application version (4), soft device count n, n soft devices (2 each), image CRC-16}.

    private void dfuControl(byte[] value) {
        switch (value[0]) {
            case 1:
                dfuSizesExpected = true;
                break;
            case 2:
                if (value[1] == 0) dfuInit = new ByteArrayOutputStream();
                else dfuRespond(2, 1);
                break;
            case 3:
                dfuReceiving = true;
                dfuImage = new ByteArrayOutputStream();
                dfuPackets = 0;
                break;
            case 4:
                byte[] init = dfuInit.toByteArray();
                dfuValid = dfuImage.size() == dfuImageSize
                        && crc16(dfuImage.toByteArray()) == (leInt(init, init.length - 2) & 0xFFFF);
                dfuRespond(4, dfuValid ? 1 : 5);
                break;
            case 5:
            case 6:
                // The band resets: with a validated image activated, it runs the init packet's
                // application version.
                if (value[0] == 5 && dfuValid) firmware = leInt(dfuInit.toByteArray(), 4);
                dfuValid = false;
                bootloader = false;
                dropAll(19);
                ShadowWristbandScanner.advertise(advertisement());
                break;
            case 8:
                dfuReceiptInterval = (value[1] & 0xFF) | (value[2] & 0xFF) << 8;
                break;
        }
    }

    private void dfuPacket(byte[] value) {
        if (dfuSizesExpected) {
            dfuSizesExpected = false;
            dfuImageSize = 0;
            for (int i = 0; i + 4 <= value.length; i += 4) dfuImageSize += leInt(value, i);
            dfuRespond(1, 1);
        } else if (dfuReceiving) {
            dfuImage.write(value, 0, value.length);
            dfuPackets++;
            if (dfuReceiptInterval > 0 && dfuPackets % dfuReceiptInterval == 0) {
                dfuNotify(concat(new byte[]{0x11}, le(dfuImage.size(), 4)));
            }
            if (dfuImage.size() >= dfuImageSize) {
                dfuReceiving = false;
                dfuRespond(3, 1);
            }
        } else if (dfuInit != null) {
            dfuInit.write(value, 0, value.length);
        }
    }

    /** CRC-16-CCITT (start 0xFFFF), as the bootloader checks the image. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc = (crc >>> 8 | crc << 8) & 0xFFFF;
            crc ^= b & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        return crc;
    }

    private void dfuRespond(int opCode, int status) {
        dfuNotify(new byte[]{0x10, (byte) opCode, (byte) status});
    }

    private void dfuNotify(byte[] value) {
        for (ShadowWristbandGatt gatt : links) gatt.notifyChanged(DFU_CONTROL_POINT, value);
    }

    // Bytes

    static byte[] le(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = (byte) (value >> (8 * i));
        return bytes;
    }

    private static int leInt(byte[] bytes, int from) {
        int value = 0;
        for (int i = 0; i < 4 && from + i < bytes.length; i++) value |= (bytes[from + i] & 0xFF) << (8 * i);
        return value;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
