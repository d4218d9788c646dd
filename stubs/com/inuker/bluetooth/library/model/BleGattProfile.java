/* Stand-in for BluetoothKit 1.4.0 (not served): a connected device's services. */
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.List;

public class BleGattProfile {

    public final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = services;
    }
}
