/* Stand-in for BluetoothKit 1.4.0 (not served): onResponse 0 when notifications are on, -1 when not. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
