/* Stand-in for BluetoothKit 1.4.0 (not served): 16 connected, 32 disconnected. */
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {

    void onConnectStatusChanged(String mac, int status);
}
