/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): the model by its type code. */
package com.sleepace.sdk.manager;

public enum DeviceType {
    P300("34-3");

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public static DeviceType getDeviceType(String type) {
        for (DeviceType deviceType : values()) {
            if (deviceType.type.equals(type)) {
                return deviceType;
            }
        }
        return null;
    }
}
