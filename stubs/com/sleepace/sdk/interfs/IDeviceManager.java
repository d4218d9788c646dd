/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served). */
package com.sleepace.sdk.interfs;

public interface IDeviceManager {
}
