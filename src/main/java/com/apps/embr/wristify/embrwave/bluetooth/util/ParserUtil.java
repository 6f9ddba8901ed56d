/*
 * Stateless byte decoders that turn characteristic values into ints, longs and hex strings for
 * CharacteristicsParser and for parse. Most decoders return 0 for a null array. The unsigned
 * variants copy the input into a zeroed buffer wider than the result and read it little-endian, so
 * short input is padded and the sign bit stays clear. parse maps four UUIDs to a decoder and
 * returns null for any other UUID.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util;

import android.bluetooth.BluetoothGattCharacteristic;

import com.apps.embr.wristify.util.Logger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParserUtil {
    /**
     * Lookup table from a 4-bit nibble (0..15) to its upper-case hex digit.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Returns an Integer for the battery, waveform and state UUIDs, a String for the device ID,
     * and null otherwise.
     */
    public Object parse(BluetoothGattCharacteristic characteristic) {
        Object deviceModel = null;
        // Left at -1 for an unlisted UUID, so no branch of the second switch matches and null is
        // returned.
        int characteristicRead = -1;
        switch (characteristic.getUuid().toString().toUpperCase()) {
            case "00001006-1112-EFDE-1523-725A2AAB0123":
                characteristicRead = 0;
                break;
            case "00001005-1112-EFDE-1523-725A2AAB0123":
                characteristicRead = 1;
                break;
            case "00001007-1112-EFDE-1523-725A2AAB0123":
                characteristicRead = 2;
                break;
            case "00001022-1112-EFDE-1523-725A2AAB0123":
                characteristicRead = 3;
                break;
        }

        switch (characteristicRead) {
            case 0:
                deviceModel = byteToUint8(characteristic.getValue());
                break;
            case 1:
                deviceModel = byteToUint8(characteristic.getValue());
                break;
            case 2:
                deviceModel = byteToUint8(characteristic.getValue());
                break;
            case 3:
                deviceModel = uint32fToMacString(characteristic.getValue());
                break;
        }
        return deviceModel;
    }

    /**
     * Returns "" for a null or empty array. Otherwise the bytes are reversed and joined as hex
     * pairs, so {0xAB, 0x01, 0x7F} becomes "7F:01:AB".
     */
    public String uint32fToMacString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        int index;

        // Build the result in a char buffer.
        char[] buffer = new char[bytes.length * 3 - 1];

        // Loop over each byte from most-significant to least-significant
        // appending its hex representation, followed by a colon.
        for (index = 0; index < bytes.length; index++) {
            // Index 0 reads the last byte. Masking with 0xFF removes sign extension, so 0xAB gives
            // 171 rather than -85.
            int byteValuePositive = bytes[bytes.length - index - 1] & 0xFF;
            buffer[index * 3] = HEX_ARRAY[byteValuePositive >>> 4];
            buffer[index * 3 + 1] = HEX_ARRAY[byteValuePositive & 0x0F];
            // No colon follows the final pair, which is why the buffer has no slot for one.
            if (index != bytes.length - 1) {
                buffer[index * 3 + 2] = ':';
            }
        }

        // Create a new string from the buffer and return it.
        return new String(buffer);
    }

    /**
     * Only null is guarded, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public int byteToUint8(byte[] bytes) {
        if (bytes == null)
            return 0;

        // The mask yields 0..255, so 0xC8 gives 200.
        return bytes[0] & 0xFF;
    }

    public int byteToInt8(byte[] byValue) {
        if (byValue == null)
            return 0;
        // The byte is sign-extended, giving -128..127.
        return byValue[0];
    }

    /**
     * Reads the first four bytes little-endian and ignores any further bytes.
     */
    public int byteToInt32(byte[] byValue) {
        if (byValue == null)
            return 0;

        int intValue;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(byValue);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            intValue = buffer.getInt();
        } catch (BufferUnderflowException ex) {
            intValue = 0;
            ex.printStackTrace();
            Logger.EXCEPTION("ParseUtil ", "byteToint32 ", ex);
        }
        return intValue;
    }

    /**
     * Copies up to the first eight bytes into a zeroed buffer and reads them as one little-endian
     * long. With four or fewer bytes the result is unsigned, so {0xFF, 0xFF, 0xFF, 0xFF} gives
     * 4294967295.
     */
    public long byteToUInt32(byte[] byValue) {
        if (byValue == null) {
            return 0L;
        }
        byte[] newByValue = new byte[8];
        for (int indexX = 0; indexX < 8; indexX++) {
            if (indexX < byValue.length)
                newByValue[indexX] = byValue[indexX];
            else
                newByValue[indexX] = 0x00;
        }

        long intValue;
        ByteBuffer buffer = ByteBuffer.wrap(newByValue);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        intValue = buffer.getLong();
        return intValue;
    }

    /**
     * Copies exactly four bytes starting at startPostion and zero-fills any that fall past the
     * end. The upper four bytes stay zero, so the result lies in 0..4294967295. A start of 4 on an
     * 8-byte array reads bytes 4..7.
     */
    public long byteToUInt32(byte[] byValue, int startPostion) {
        if (byValue == null) {
            return 0L;
        }
        byte[] newByValue = new byte[8];
        for (int indexX = 0; indexX < 4; indexX++) {
            if (startPostion < byValue.length) {
                newByValue[indexX] = byValue[startPostion];
                startPostion++;
            } else
                newByValue[indexX] = 0x00;
        }

        long intValue;
        ByteBuffer buffer = ByteBuffer.wrap(newByValue);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        intValue = buffer.getLong();
        return intValue;
    }

    /**
     * Only the first two bytes are copied into a zeroed 4-byte buffer, so the result lies in
     * 0..65535.
     */
    public int byteToUInt16(byte[] byValue) {
        if (byValue == null)
            return 0;

        byte[] newByValue = new byte[4];
        for (int indexX = 0; indexX < 2; indexX++) {
            if (indexX < byValue.length)
                newByValue[indexX] = byValue[indexX];
            else
                newByValue[indexX] = 0x00;
        }

        int intValue;
        ByteBuffer buffer = ByteBuffer.wrap(newByValue);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        intValue = buffer.getInt();
        return intValue;
    }

    /**
     * Despite the name, up to four bytes are read little-endian, so {0x05} gives 5 and {0x00,
     * 0x01} gives 256.
     */
    public int convertBytesToUInt8(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        byte[] newByValue = new byte[4];
        for (int indexX = 0; indexX < 4; indexX++) {
            if (indexX < bytes.length)
                newByValue[indexX] = bytes[indexX];
            else
                newByValue[indexX] = 0x00;
        }

        int value;
        ByteBuffer buffer = ByteBuffer.wrap(newByValue);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        value = buffer.getInt();
        return value;
    }

    /**
     * The caller picks the byte order. There is no underflow catch here, so an array shorter than
     * four bytes throws BufferUnderflowException.
     */
    public int byteToInt32(byte[] byValue, ByteOrder byteOrder) {
        if (byValue == null)
            return 0;
        ByteBuffer buffer = ByteBuffer.wrap(byValue);
        buffer.order(byteOrder);
        return buffer.getInt();
    }

    /**
     * Accumulates the bytes big-endian, so {0x01, 0x02} gives 258. After more than eight bytes the
     * earliest ones are shifted out. A null array is not guarded.
     */
    public long unsignedIntToLong(byte[] b) {
        long convertedValue = 0;
        for (int i = 0; i < b.length; i++) {
            convertedValue = (convertedValue << 8) | (b[i] & 0x000000FF);
        }
        Logger.LOG_E("unsignedIntToLong", " convertedValue " + convertedValue);
        return convertedValue;
    }
}
