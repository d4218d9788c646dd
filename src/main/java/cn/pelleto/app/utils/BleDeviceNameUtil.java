package cn.pelleto.app.utils;

import com.inuker.bluetooth.library.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

/**
 * Reads the AD structures of a raw BLE scan record.
 */
public class BleDeviceNameUtil {

    /**
     * Each AD structure is one length byte, then the type byte and length - 1 bytes of data. A
     * length of 0 ends the record.
     *
     * @return the data of the first structure of that type as text, or null when there is none
     */
    public static String getBleDeviceName(int adType, byte[] scanRecord) {
        int i = 0;
        while (i < scanRecord.length - 1) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                return null;
            }
            if ((scanRecord[i + 1] & 0xff) == adType) {
                return new String(scanRecord, i + 2, length - 1, StandardCharsets.UTF_8);
            }
            i += length + 1;
        }
        return null;
    }

    public static String bytesToHexString(byte[] bytes) {
        return ByteUtils.byteToString(bytes);
    }
}
