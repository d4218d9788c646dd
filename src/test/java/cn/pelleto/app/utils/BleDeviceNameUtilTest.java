/*
 * Checks that AD structures are walked by their length bytes, and that a zero length or an
 * overrunning structure ends the search with null.
 */
package cn.pelleto.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BleDeviceNameUtilTest {

    @Test
    public void readsTheDataOfTheGivenAdType() {
        // Read from index 0: flags (length 2), type 0xff with "P300" (length 5), type 0x09 with
        // "AB" (length 3), then a zero length. Type 0x16 is not present, so it gives null.
        byte[] record = {2, 0x01, 0x06, 5, (byte) 0xff, 'P', '3', '0', '0', 3, 0x09, 'A', 'B', 0, 0};
        assertEquals("P300", BleDeviceNameUtil.getBleDeviceName(0xff, record));
        assertEquals("AB", BleDeviceNameUtil.getBleDeviceName(0x09, record));
        assertNull(BleDeviceNameUtil.getBleDeviceName(0x16, record));
    }

    @Test
    public void stopsAtTheEndMarkAndAtACutStructure() {
        // The zero length at index 3 stops the walk before the 0xff structure behind it.
        assertNull(BleDeviceNameUtil.getBleDeviceName(0xff, new byte[] {2, 0x01, 0x06, 0, 3, (byte) 0xff, 'P', '3'}));
        // A length of 5 at index 3 needs index 8, but the array has only 7 bytes, so i + length >=
        // length returns null.
        assertNull(BleDeviceNameUtil.getBleDeviceName(0xff, new byte[] {2, 0x01, 0x06, 5, (byte) 0xff, 'P', '3'}));
        assertNull(BleDeviceNameUtil.getBleDeviceName(0xff, new byte[0]));
    }
}
