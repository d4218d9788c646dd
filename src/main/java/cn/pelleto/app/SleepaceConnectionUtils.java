/*
 * Drives a pillow device over Bluetooth LE through the P300Helper SDK singleton and reports each
 * step to the rest of the app as EventCenter posts on EventBus. connect() starts a scan. The scan
 * callback picks the advertised id that matches App.sleepDeviceName, stops the scan and logs in
 * through connectDevice(). A successful login fetches the last 24 hours of history, posts it and
 * disconnects. setBirthday() chains into startCollection(), and realtimeCB throttles live samples
 * onto channel 1 while status strings go out on channel 12. All state is static and shared: one
 * current BleDevice, the scan flags and the collection flags.
 */
package cn.pelleto.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pelleto.app.event.EventCenter;
import cn.pelleto.app.utils.BleDeviceNameUtil;
import cn.pelleto.app.utils.ClientManager;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.sleepace.sdk.domain.BleDevice;
import com.sleepace.sdk.interfs.IConnectionStateCallback;
import com.sleepace.sdk.interfs.IDeviceManager;
import com.sleepace.sdk.interfs.IMonitorManager;
import com.sleepace.sdk.interfs.IResultCallback;
import com.sleepace.sdk.manager.CONNECTION_STATE;
import com.sleepace.sdk.manager.CallbackData;
import com.sleepace.sdk.manager.DeviceType;
import com.sleepace.sdk.p300_2.P300Helper;
import com.sleepace.sdk.p300_2.domain.DeviceInfo;
import com.sleepace.sdk.p300_2.domain.HistoryData;
import com.sleepace.sdk.p300_2.domain.RealTimeData;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * a tool class to operate pillow device
 */

public class SleepaceConnectionUtils {
    private static final String TAG = SleepaceConnectionUtils.class.getSimpleName();
    private static Context mContext = App.getAppContext();

    /**
     * Fetched once when the class loads, so App.getAppContext() must already return a context the
     * first time this class is touched; every device call below goes through this one helper.
     */
    private static P300Helper mPillowHelper = P300Helper.getInstance(App.getAppContext());
    private static boolean mScanning;
    private static final int SCAN_TIME = 10000;//scanning slice time
    private static final SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(SCAN_TIME).build();
    //connection options
    private static final BleConnectOptions mOptions = new BleConnectOptions.Builder()
            .setConnectRetry(3)
            .setConnectTimeout(20 * 1000)
            .setServiceDiscoverRetry(3)
            .setServiceDiscoverTimeout(10 * 1000)
            .build();
    /**
     * The pillow picked by the last matching scan result; connectDevice() reads its name and
     * address, and disconnect() clears it once the BLE client drops the link.
     */
    private static BleDevice mBleDevice;
    /**
     * Set on the first match within a scan so that later advertisements from the same pillow in
     * that scan don't start a second login; both end-of-scan callbacks clear it for the next scan.
     */
    private static boolean deviceFound = false;
    private static final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.w(TAG, "onSearchStarted");
            mScanning = true;
            // The scan lifecycle is reported on channel 12: "-1" here, "-2" on stop and "-3" on
            // cancel.
            EventBus.getDefault().post(new EventCenter(12, "-1"));
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            String deviceName = device.getName();
            if (deviceName != null) {
                deviceName = deviceName.trim();
            }
            String deviceId = null;
            if (device.scanRecord != null) {
                // The id comes from the advertisement record rather than the GAP name; a missing
                // record yields an empty id, which the emptiness check below rejects.
                deviceId = BleDeviceNameUtil.getBleDeviceName(0xff, device.scanRecord);
            } else {
                deviceId = "";
            }
            if (deviceId != null) {
                deviceId = deviceId.trim();
            }
            if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceId)) {
                return;
            }
            // Only ids starting with "P300" go on to the comparison with the configured id, so
            // other nearby peripherals are ignored.
            if( !deviceId.startsWith("P300")) {
                return;
            }
            Log.d(TAG, "设备名称deviceName: " + deviceId + " equals:" + App.sleepDeviceName.equals(deviceId));
            //获取设备ID和mac后，进行登录连接设备操作
            if (App.sleepDeviceName.equals(deviceId) && !deviceFound) {
                Log.d("bleScan", "data:" + BleDeviceNameUtil.bytesToHexString(device.scanRecord));
                // The flag is raised and the scan stopped before login, so advertisements that
                // arrive while the login runs are dropped.
                deviceFound = true;
                ClientManager.getClient().stopSearch();
                // The model name keeps the GAP name, while device name and id both hold the
                // advertised id; a successful login later replaces the id with the one the pillow
                // reports.
                mBleDevice = new BleDevice();
                mBleDevice.setModelName(deviceName);
                mBleDevice.setAddress(device.getAddress());
                mBleDevice.setDeviceName(deviceId);
                mBleDevice.setDeviceId(deviceId);
                connectDevice();
                return;
            }
        }

        @Override
        public void onSearchStopped() {
            Log.w(TAG, "onSearchStopped:");
            mScanning = false;
            deviceFound = false;
            EventBus.getDefault().post(new EventCenter(12, "-2"));
        }

        @Override
        public void onSearchCanceled() {
            Log.w(TAG, "onSearchCanceled");
            mScanning = false;
            deviceFound = false;
            EventBus.getDefault().post(new EventCenter(12, "-3"));
        }
    };

    /**
     * Registers a connection-state listener on the helper that only logs each state and posts
     * nothing.
     */
    private SleepaceConnectionUtils() {
        Log.d(TAG, "init");
        if (mPillowHelper != null) {
            mPillowHelper.addConnectionStateCallback(new IConnectionStateCallback() {
                @Override
                public void onStateChanged(IDeviceManager iDeviceManager, CONNECTION_STATE state) {
                    Log.d(TAG, "睡垫连接状态: " + state);
                }
            });
        }
    }

    /**
     * Sends App.year/month/day to the pillow, passing 3000 along with them. Success chains
     * straight into startCollection(), failure posts "-5" on channel 12, and a null helper does
     * nothing.
     */
    public static void setBirthday(){
        if (mPillowHelper != null) {
            mPillowHelper.setBirthday(App.year, App.month, App.day, 3000, new IResultCallback<Void>() {
                @Override
                public void onResultCallback(CallbackData<Void> cd) {
                    if (cd.isSuccess()) {
                        Log.d(TAG, "setBirthday success");
                        startCollection();
                    } else {
                        Log.e(TAG, "setBirthday failure");
                        EventBus.getDefault().post(new EventCenter(12, "-5"));
                    }
                }
            });
        }
    }

    /**
     * Starts a fresh scan with the shared mSearchResponse; the rest of the pairing is driven from
     * onDeviceFounded().
     */
    public static void connect(){
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(SCAN_TIME).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * stopCollection() is requested while the SDK link is still up, and the link is dropped after
     * that. The raw BLE link is then closed only when the client reports status 2 for the address;
     * in any other status mBleDevice is kept.
     */
    public static void disconnect(){
        if (mPillowHelper != null) {
            stopCollection();
            mPillowHelper.disconnect();
        }
        if (mBleDevice != null && ClientManager.getClient().getConnectStatus(mBleDevice.getAddress()) == 2) {
            ClientManager.getClient().disconnect(mBleDevice.getAddress());
            mBleDevice = null;
        }
    }

    /**
     * @Description: 获取上次最后24小时的睡眠数据，成功后发送数据并断开设备
     */
    public static void getLast24HourData() {
        // With no helper nothing is posted at all, so a listener waiting on channel 1 or 12 gets
        // no reply.
        if (mPillowHelper != null) {
            // On success the sca_array goes out as JSON on channel 1; on failure "-4" goes out on
            // channel 12. Either way the device is disconnected.
            mPillowHelper.getLast24HourData(App.endTime, App.sex, new IResultCallback<HistoryData>() {
                @Override
                public void onResultCallback(CallbackData<HistoryData> callbackData) {
                    if (callbackData.isSuccess()) {
                        HistoryData historyData = callbackData.getResult();
                        // The sca_array bytes become a JSON number array through byte2Json()
                        // before posting.
                        byte[] sca_array = historyData.getAnalysis().getSca_array();
                        EventBus.getDefault().post(new EventCenter(1, byte2Json(sca_array)));
                    } else {
                        EventBus.getDefault().post(new EventCenter(12, "-4"));
                    }
                    // Disconnecting here ends each login cycle after one history fetch, whether or
                    // not it succeeded.
                    mPillowHelper.disconnect();
                }
            });
        }
    }

    /**
     * Builds a JSON array from the signed byte values: {1, -2, 30} becomes "[1,-2,30]", and null
     * or empty input becomes "[]".
     */
    public static String byte2Json(byte[] a) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (a != null && a.length > 0) {
            for (byte temp : a) {
                builder.append(temp).append(",");
            }
            // The loop leaves a trailing comma, which is overwritten with the closing bracket
            // instead of being followed by one.
            builder.setCharAt(builder.length() - 1, ']');
        } else {
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * @Description: 登录设备，成功后获取24小时数据
     */
    private static void connectDevice() {
        // Raw offset in seconds, without daylight saving; for UTC+8, 28800000 / 1000 = 28800. The
        // DST part travels separately as App.mDstOffset.
        int timeZoneOffset = TimeZone.getDefault().getRawOffset()/1000;
        // Epoch seconds cut to their low 32 bits to fit the int parameter.
        int timestamp = (int) ((System.currentTimeMillis()/1000) & 0xFFFFFFFFL);
        // Logs in with the advertised id and address stored by onDeviceFounded(), so mBleDevice
        // must be set before this runs.
        mPillowHelper.login(mBleDevice.getDeviceName(), mBleDevice.getAddress(), App.mUserId, timestamp, timeZoneOffset, App.mDstOffset, 20 * 1000, new IResultCallback<DeviceInfo>() {
            @Override
            public void onResultCallback(CallbackData<DeviceInfo> callbackData) {
                // Success posts "1" on channel 12, a failure with status -4 posts "-6", and any
                // other failure posts "-4".
                if (callbackData.isSuccess()) {
                    EventBus.getDefault().post(new EventCenter(12, "1"));
                    Log.d(TAG, "device login success");
                    DeviceInfo deviceInfo = callbackData.getResult();
                    mBleDevice.setDeviceType(DeviceType.getDeviceType("34-3"));
                    // The advertised id is replaced by the id the pillow returns, and then history
                    // is fetched, which in turn disconnects.
                    mBleDevice.setDeviceId(deviceInfo.getDeviceId());
                    getLast24HourData();//first, get 24h data
                } else if (callbackData.getStatus() == -4) {
                    Log.e(TAG, "bluetooth not open");
                    EventBus.getDefault().post(new EventCenter(12, "-6"));
                } else {
                    Log.e(TAG, "device lohin failure");
                    EventBus.getDefault().post(new EventCenter(12, "-4"));
                }
            }
        });
    }

    /**
     * @Description: 开启实时数据
     */
    public static void startCollection() {
        // Results, including the open and close notices, arrive at realtimeCB, with 3000 and false
        // passed along.
        mPillowHelper.startRealTimeData(3000, false, realtimeCB);
    }

    /**
     * Whatever the outcome, the result clears isCollecting and posts "0" on channel 12, so the
     * next stream's first sample announces "2" again.
     */
    public static void stopCollection() {
        mPillowHelper.stopRealTimeData(new IResultCallback<RealTimeData>() {
            @Override
            public void onResultCallback(CallbackData<RealTimeData> cd) {
                Log.d(TAG, " stopCollection cd:" + cd);
                isCollecting = false;
                EventBus.getDefault().post(new EventCenter(12, "0"));
                // Ends up true only when the stop request failed.
                collecting = !cd.isSuccess();
                Log.d(TAG, " collecting:" + collecting);
            }
        });
    }

    private static boolean collecting;
    /**
     * Time of the last sample forwarded on channel 1; starting at 0 lets the first sample through.
     */
    private static long lastTime = 0;
    /**
     * Whether "2" has already been posted for the current stream; it makes that notice fire once
     * per stream.
     */
    private static boolean isCollecting = false;
    /**
     * Dispatches by callback type: open posts "1", close posts "0" and resets isCollecting, and
     * each data sample is throttled. Any unsuccessful callback posts "0".
     */
    private static final IResultCallback<RealTimeData> realtimeCB = new IResultCallback<RealTimeData>() {
        @Override
        public void onResultCallback(CallbackData<RealTimeData> callbackData) {
            Log.d("readTimeDataCallback", "" + callbackData);
            if (callbackData.isSuccess()) {
                if (callbackData.getCallbackType() == IMonitorManager.METHOD_REALTIME_DATA_OPEN) {
                    Log.d(TAG, "on realtime data open,status:" + callbackData.getStatus());
                    EventBus.getDefault().post(new EventCenter(12, "1"));
                } else if (callbackData.getCallbackType() == IMonitorManager.METHOD_REALTIME_DATA_CLOSE) {
                    Log.d(TAG, "on realtime data close");
                    isCollecting = false;
                    EventBus.getDefault().post(new EventCenter(12, "0"));
                } else if (callbackData.getCallbackType() == IMonitorManager.METHOD_REALTIME_DATA) {
                    if(!isCollecting) {
                        isCollecting = true;
                        EventBus.getDefault().post(new EventCenter(12, "2"));
                    }
                    long curTime = System.currentTimeMillis();
                    Log.d("realtimeData", "dur:"+(curTime-lastTime)+" data:"+callbackData.getResult());
                    // Forwards at most one sample per 3 s. With lastTime at 10000, a sample at
                    // 12500 is dropped and one at 13001 is posted; one at exactly 13000 is also
                    // dropped because the test is strictly greater.
                    if((curTime-lastTime) > 3000) {
                        // RealData wraps the SDK sample and serialises it for channel 1.
                        RealData realData = new RealData(callbackData.getResult());
                        EventBus.getDefault().post(new EventCenter(1, realData.toJson()));
                        lastTime = curTime;
                        Log.d(TAG, realData.toJson());
                    }
                }
            } else {
                EventBus.getDefault().post(new EventCenter(12, "0"));
            }
        }
    };

    /**
     * Stops real-time data like stopCollection() does, but only logs the outcome: it posts nothing
     * and leaves the flags as they are.
     */
    private static void closeRealTimeData() {
        mPillowHelper.stopRealTimeData(new IResultCallback<RealTimeData>() {
            @Override
            public void onResultCallback(CallbackData<RealTimeData> callbackData) {
                Log.d(TAG, " closeRealTimeData:" + callbackData.isSuccess());
            }
        });
    }

    private static int getSleepStatus(int index) {
        return 0;
    }
}
