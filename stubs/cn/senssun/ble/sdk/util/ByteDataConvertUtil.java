/*
 * Stand-in for the thermometer maker's ByteDataConvertUtil (cn.senssun.ble.sdk is not served).
 */
package cn.senssun.ble.sdk.util;

public class ByteDataConvertUtil {

    /**
     * Each byte as two hex digits, e.g. {3, -1} gives {"03", "FF"}.
     */
    public static String[] bytesToHexStrings(byte[] bytes) {
        String[] strings = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            strings[i] = String.format("%02X", bytes[i]);
        }
        return strings;
    }
}
