/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): one live sample. */
package com.sleepace.sdk.p300_2.domain;

public class RealTimeData {

    private final int heartRate;
    private final int breathRate;
    private final int status;

    public RealTimeData(int heartRate, int breathRate, int status) {
        this.heartRate = heartRate;
        this.breathRate = breathRate;
        this.status = status;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getBreathRate() {
        return breathRate;
    }

    public int getStatus() {
        return status;
    }
}
