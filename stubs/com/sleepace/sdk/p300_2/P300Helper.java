/*
 * Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served) and the pillow; it speaks no
 * protocol. Whoever plays the pillow gives it the ID and 24-hour record (addPillow) and live
 * samples (sendRealTimeData). Calls answer -4 while Bluetooth is off; login fails for a pillow not
 * given; one logged in once answers after disconnect() too, as the SDK reconnects.
 */
package com.sleepace.sdk.p300_2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.sleepace.sdk.interfs.IConnectionStateCallback;
import com.sleepace.sdk.interfs.IDeviceManager;
import com.sleepace.sdk.interfs.IMonitorManager;
import com.sleepace.sdk.interfs.IResultCallback;
import com.sleepace.sdk.manager.CONNECTION_STATE;
import com.sleepace.sdk.manager.CallbackData;
import com.sleepace.sdk.p300_2.domain.Analysis;
import com.sleepace.sdk.p300_2.domain.DeviceInfo;
import com.sleepace.sdk.p300_2.domain.HistoryData;
import com.sleepace.sdk.p300_2.domain.RealTimeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P300Helper implements IDeviceManager, IMonitorManager {

    private static P300Helper instance;

    private final Map<String, byte[]> pillows = new HashMap<String, byte[]>();
    private final List<IConnectionStateCallback> stateCallbacks = new ArrayList<IConnectionStateCallback>();
    private String loggedIn;
    private IResultCallback<RealTimeData> realtimeCallback;

    public static synchronized P300Helper getInstance(Context context) {
        if (instance == null) {
            instance = new P300Helper();
        }
        return instance;
    }

    public void addPillow(String deviceId, byte[] sca_array) {
        pillows.put(deviceId, sca_array);
    }

    public void sendRealTimeData(RealTimeData data) {
        if (realtimeCallback != null) {
            realtimeCallback.onResultCallback(new CallbackData<RealTimeData>(0, METHOD_REALTIME_DATA, data));
        }
    }

    public void addConnectionStateCallback(IConnectionStateCallback callback) {
        stateCallbacks.add(callback);
    }

    /**
     * Unlike the SDK, which connects to the pillow over Bluetooth and answers later through the
     * callback, this ignores the address, user, time, offset and timeout arguments and answers
     * before it returns.
     */
    public void login(String deviceName, String address, int userId, int timestamp, int timeZoneOffset, int dstOffset, int timeout, IResultCallback<DeviceInfo> callback) {
        int status = status(pillows.containsKey(deviceName));
        if (status == 0) {
            loggedIn = deviceName;
            setState(CONNECTION_STATE.CONNECTED);
        }
        callback.onResultCallback(new CallbackData<DeviceInfo>(status, 0, new DeviceInfo(deviceName)));
    }

    public void setBirthday(int year, int month, int day, int timeout, IResultCallback<Void> callback) {
        callback.onResultCallback(new CallbackData<Void>(status(loggedIn != null), 0, null));
    }

    /**
     * endTime and sex are ignored, and the record is whatever addPillow stored for the logged-in
     * ID, where the SDK reads the record from the pillow itself.
     */
    public void getLast24HourData(int endTime, int sex, IResultCallback<HistoryData> callback) {
        callback.onResultCallback(new CallbackData<HistoryData>(status(loggedIn != null), 0, new HistoryData(new Analysis(pillows.get(loggedIn)))));
    }

    public void startRealTimeData(int interval, boolean flag, IResultCallback<RealTimeData> callback) {
        int status = status(loggedIn != null);
        if (status == 0) {
            realtimeCallback = callback;
        }
        callback.onResultCallback(new CallbackData<RealTimeData>(status, METHOD_REALTIME_DATA_OPEN, null));
    }

    public void stopRealTimeData(IResultCallback<RealTimeData> callback) {
        int status = status(loggedIn != null);
        if (status == 0) {
            realtimeCallback = null;
        }
        callback.onResultCallback(new CallbackData<RealTimeData>(status, METHOD_REALTIME_DATA_CLOSE, null));
    }

    public void disconnect() {
        setState(CONNECTION_STATE.DISCONNECT);
    }

    /**
     * 0 when ok, -4 while Bluetooth is off, else -1.
     */
    private int status(boolean ok) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? -4 : ok ? 0 : -1;
    }

    private void setState(CONNECTION_STATE state) {
        for (IConnectionStateCallback callback : stateCallbacks) {
            callback.onStateChanged(this, state);
        }
    }
}
