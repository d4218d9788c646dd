/* Stand-in for BluetoothKit 1.4.0 (not served): code 0 once the services are known, -1 on failure. */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile data);
}
