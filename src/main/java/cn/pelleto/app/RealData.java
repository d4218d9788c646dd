package cn.pelleto.app;

import com.sleepace.sdk.p300_2.domain.RealTimeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One live sample of the pillow, as it goes out on event channel 1.
 */
public class RealData {

    private RealTimeData data;

    public RealData(RealTimeData data) {
        this.data = data;
    }

    public String toJson() {
        try {
            return new JSONObject().put("heartRate", data.getHeartRate()).put("breathRate", data.getBreathRate())
                    .put("status", data.getStatus()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
