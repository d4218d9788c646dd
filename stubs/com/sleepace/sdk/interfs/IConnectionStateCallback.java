/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served). */
package com.sleepace.sdk.interfs;

import com.sleepace.sdk.manager.CONNECTION_STATE;

public interface IConnectionStateCallback {

    void onStateChanged(IDeviceManager manager, CONNECTION_STATE state);
}
