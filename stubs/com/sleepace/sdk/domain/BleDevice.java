/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): the pillow to log in to. */
package com.sleepace.sdk.domain;

import com.sleepace.sdk.manager.DeviceType;

public class BleDevice {

    private String modelName;
    private String address;
    private String deviceName;
    private String deviceId;
    private DeviceType deviceType;

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
}
