/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): what a pillow reports at login. */
package com.sleepace.sdk.p300_2.domain;

public class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
