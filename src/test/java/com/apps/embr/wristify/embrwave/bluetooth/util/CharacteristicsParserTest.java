/*
 * Builds a Bluetooth characteristic from a four-hex-digit id and raw bytes, runs it through one
 * CharacteristicsParser, and checks what lands in the device and feature models that
 * EmbrApplication hands out. Order matters: a 7007 write selects which customization value the
 * next 7008 write fills, and the firmware error status is read only after the main looper has run.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CharacteristicsParserTest {

    private final CharacteristicsParser parser = new CharacteristicsParser(new ParserUtil());

    /**
     * Each int is narrowed by a cast, so 0xFF becomes the byte -1 and 0xC0 becomes -64; the
     * parser's boolean result is returned unchanged.
     */
    private boolean parse(String id, int... bytes) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000" + id + "-1112-EFDE-1523-725A2AAB0123"), 0, 0);
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        characteristic.setValue(value);
        return parser.parseCharacteristics(characteristic, true);
    }

    @Test
    public void readsTheBandsValuesIntoItsModels() {
        // The model is fetched before any parse, so the assertions show the parser writes into
        // this same instance.
        WristifyDeviceModel band = EmbrApplication.getWristifyDeviceModel();
        // The bytes go in least significant first and come back reversed in MAC order: 56 34 12 EE
        // FF C0 reads as C0:FF:EE:12:34:56.
        parse("1022", 0x56, 0x34, 0x12, 0xEE, 0xFF, 0xC0);
        assertEquals("C0:FF:EE:12:34:56", band.getDeviceID());
        parse("1006", 0xFF);
        // A single 0xFF byte reads as -1, so the battery byte is taken as signed.
        assertEquals(-1, band.getBatteryCharge());

        // 7008 carries the value of the waveform / parameter pair last selected through 7007
        FeatureService features = EmbrApplication.getFeatureServiceModel();
        // The pair (7, 1) selects the value that the cooling duration assertion below reads, and
        // (6, 3) selects the warming recent offset.
        parse("7007", 7, 0, 0, 0, 1, 0, 0, 0);
        parse("7008", 15, 0, 0, 0);
        parse("7007", 6, 0, 0, 0, 3, 0, 0, 0);
        // The value is read little-endian and unsigned: 0x8AFF = 138 * 256 + 255 = 35583.
        parse("7008", 0xFF, 0x8A, 0, 0);
        assertEquals(15, features.getCustomizationCoolingParameterValueWrapper().getCustomizationDurationParameterValue().getValue());
        assertEquals(35583, features.getCustomizationWarmingParameterValueWrapper().getRecentTOffsetValue().getValue());

        // a firmware number outside 10..4000 is refused and ends the reads
        EmbrApplication.getBLEManager().getCharacteristicErrorStatus().setValue(null);
        // The error status was cleared to null just above, so the 0 checked at the end can only
        // come from the refused read.
        assertTrue(parse("1020", 31, 0, 0, 0));
        assertEquals("31", band.getFirmWareVersion());
        // 9 is below 10, so the read is refused, and the model keeps the "31" set before it.
        assertFalse(parse("1020", 9, 0, 0, 0));
        assertEquals("31", band.getFirmWareVersion());
        // Idling the main looper lets an update posted to it land before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), EmbrApplication.getBLEManager().getCharacteristicErrorStatus().getValue());
    }
}
