/* Stand-in for BluetoothKit 1.4.0 (not served). */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    /**
     * Each byte as two hex digits, e.g. {3, -1} gives "03FF"; null gives "".
     */
    public static String byteToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                builder.append(String.format("%02X", b));
            }
        }
        return builder.toString();
    }
}
