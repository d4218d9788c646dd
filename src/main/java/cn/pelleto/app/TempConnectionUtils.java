/*
 * Finds a Bluetooth LE thermometer by its advertised name, connects to it, and turns each
 * notification into a temperature string posted on EventBus. connect() runs a 6 s scan. A result
 * whose trimmed name equals App.mTempDeviceName stops the scan and goes to connectDevice(), which
 * connects when needed, registers the status listener and subscribes to one characteristic.
 * Connection changes go out on channel 41 as "1" or "0", readings on channel 4. mBleDevice and the
 * listener are static and shared with disconnect(), which undoes the registration.
 */
package cn.pelleto.app;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.senssun.ble.sdk.util.ByteDataConvertUtil;
import cn.pelleto.app.event.EventCenter;
import cn.pelleto.app.utils.ClientManager;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * a tool class to operate temperature
 */

public class TempConnectionUtils {
    private static final String TAG = TempConnectionUtils.class.getSimpleName();
    private static boolean mScanning;
    /**
     * One shared 6000 ms BLE scan request, reused by every connect() call.
     */
    private static final SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(6000).build();

    //connection options
    private static final BleConnectOptions mOptions = new BleConnectOptions.Builder()
            .setConnectRetry(3)
            .setConnectTimeout(20 * 1000)
            .setServiceDiscoverRetry(3)
            .setServiceDiscoverTimeout(10 * 1000)
            .build();
    /**
     * Platform device taken from the matching scan result; disconnect() uses its address and then
     * clears it.
     */
    private static BluetoothDevice mBleDevice;
    private static final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.w(TAG, "onSearchStarted");
            mScanning = true;
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            String modelName = device.getName();
            if (modelName != null) {
                modelName = modelName.trim();
            }
            Log.w(TAG, "onDeviceFounded--modelName: " + modelName);
            // equals is called on the configured name, so a null scan name simply fails to match;
            // a match stops the scan and connects by address.
            if(App.mTempDeviceName.equals(modelName)){
                ClientManager.getClient().stopSearch();
                mBleDevice = device.device;
                connectDevice(device.getAddress());
            }
        }

        @Override
        public void onSearchStopped() {
            Log.w(TAG, "onSearchStopped");
            mScanning = false;
        }

        @Override
        public void onSearchCanceled() {
            Log.w(TAG, "onSearchCanceled");
            mScanning = false;
        }
    };
    private static BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String address, int status) {
            Log.w(TAG, "体温计连接状态: " + status);
            // Only status 16 is reported as connected ("1"); every other value posts "0".
            EventBus.getDefault().post(new EventCenter(41, status == 16 ? "1" : "0"));
        }
    };

    private TempConnectionUtils(){}

    public static void connect(){
        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * Acts only while the client reports status 2 for the address. It then unregisters the
     * listener before disconnecting, clears mBleDevice and posts "0" on channel 41.
     */
    public static void disconnect(){
        if (mBleDevice != null && ClientManager.getClient().getConnectStatus(mBleDevice.getAddress()) == 2) {
            ClientManager.getClient().unregisterConnectStatusListener(mBleDevice.getAddress(), mBleConnectStatusListener);
            ClientManager.getClient().disconnect(mBleDevice.getAddress());
            mBleDevice = null;
            EventBus.getDefault().post(new EventCenter(41, "0"));
        }
    }

    private static void connectDevice(final String address) {
        // When the address is already at status 2, the connect step is skipped and only the
        // notification is subscribed again.
        if(ClientManager.getClient().getConnectStatus(address) != 2) {
            ClientManager.getClient().connect(address, mOptions, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    // Any nonzero code posts "0" and returns before the listener or notification
                    // is set up.
                    if (code != 0) {
                        EventBus.getDefault().post(new EventCenter(41, "0"));
                        return;
                    }
                    // The listener is added only after a successful connect; disconnect() removes
                    // this same listener.
                    ClientManager.getClient().registerConnectStatusListener(address, mBleConnectStatusListener);
                    ClientManager.getClient().notify(address, UUID.fromString("cdeacb80-5235-4c07-8846-93a37ee6b86d"), UUID.fromString("cdeacb81-5235-4c07-8846-93a37ee6b86d"), mNotifyRsp);
                    // Posted right after asking for notifications, without waiting for
                    // mNotifyRsp.onResponse, which ignores its code.
                    EventBus.getDefault().post(new EventCenter(41, "1"));
                }
            });
        } else {
            ClientManager.getClient().notify(address, UUID.fromString("cdeacb80-5235-4c07-8846-93a37ee6b86d"), UUID.fromString("cdeacb81-5235-4c07-8846-93a37ee6b86d"), mNotifyRsp);
        }
    }

    /**
     * Rebuilt for every notification, so it only ever holds the latest reading.
     */
    private static StringBuilder mTemp;
    private static final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            Log.w(TAG, "BleReadResponse--onNotify  - value:" + ByteUtils.byteToString(value));
            mTemp = new StringBuilder();
            // A null value posts an empty string on channel 4.
            if (value != null) {
                String[] data = ByteDataConvertUtil.bytesToHexStrings(value);
                // Only the first four bytes count. Bytes 0, 1 and 3 each give their hex text after
                // its first character, and byte 2 becomes a decimal point. For hex strings "03",
                // "06", "00", "05" this yields "36.5"; a value shorter than four bytes gives a
                // shorter string.
                for (int i = 0; i < value.length; i++) {
                    if (i <= 3) {//从0开始，截取前四个
                        if (i == 2) {
                            mTemp.append(".");
                        } else {
                            mTemp.append(data[i].substring(1));// 16进制字符串，截取后一位（十进制）
                        }
                    }
                }
            }
            EventBus.getDefault().post(new EventCenter(4, mTemp.toString()));
            Log.w(TAG, "测试温度:" + mTemp);
        }
    };

}
