/*
 * Stand-in for BluetoothKit 1.4.0 (not served): a small replacement over Android's own Bluetooth LE
 * API with only the members the app calls. A search is an LE scan for the request's duration; a
 * connect opens a BluetoothGatt, once, and answers when its services are discovered.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<String, Connection>();
    private SearchResponse mSearchResponse;

    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mSearchResponse != null) {
                mSearchResponse.onDeviceFounded(new SearchResult(device, scanRecord));
            }
        }
    };

    private final Runnable mSearchTimeout = new Runnable() {
        @Override
        public void run() {
            endSearch(false);
        }
    };

    public BluetoothClient(Context context) {
        mContext = context;
    }

    /**
     * Scans for the request's duration; a search still running is canceled first.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        mSearchResponse = response;
        BluetoothAdapter.getDefaultAdapter().startLeScan(mScanCallback);
        response.onSearchStarted();
        mHandler.postDelayed(mSearchTimeout, request.getDuration());
    }

    public void stopSearch() {
        endSearch(true);
    }

    private void endSearch(boolean canceled) {
        SearchResponse response = mSearchResponse;
        if (response == null) {
            return;
        }
        mSearchResponse = null;
        mHandler.removeCallbacks(mSearchTimeout);
        BluetoothAdapter.getDefaultAdapter().stopLeScan(mScanCallback);
        if (canceled) {
            response.onSearchCanceled();
        } else {
            response.onSearchStopped();
        }
    }

    /**
     * The options are ignored in this stub, which tries only once and sets no timeout, whereas
     * BluetoothKit retries connection and service discovery and times out as the options set.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        getConnection(mac).connect(response);
    }

    public void disconnect(String mac) {
        Connection connection = mConnections.remove(mac);
        if (connection != null) {
            connection.close();
        }
    }

    public int getConnectStatus(String mac) {
        Connection connection = mConnections.get(mac);
        return connection != null && connection.connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        getConnection(mac).listeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        getConnection(mac).listeners.remove(listener);
    }

    /**
     * Turns on the notifications and writes the 0x2902 descriptor; each change reaches onNotify.
     */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = getConnection(mac);
        BluetoothGatt gatt = connection.gatt;
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        BluetoothGattCharacteristic characteristic = gattService == null ? null : gattService.getCharacteristic(character);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        boolean enabled = descriptor != null && gatt.setCharacteristicNotification(characteristic, true)
                && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && gatt.writeDescriptor(descriptor);
        if (enabled) {
            connection.notifies.put(characteristic, response);
        }
        response.onResponse(enabled ? 0 : -1);
    }

    private Connection getConnection(String mac) {
        Connection connection = mConnections.get(mac);
        if (connection == null) {
            connection = new Connection(mac);
            mConnections.put(mac, connection);
        }
        return connection;
    }

    private class Connection extends BluetoothGattCallback {
        final String mac;
        final List<BleConnectStatusListener> listeners = new ArrayList<BleConnectStatusListener>();
        final Map<BluetoothGattCharacteristic, BleNotifyResponse> notifies = new HashMap<BluetoothGattCharacteristic, BleNotifyResponse>();
        BluetoothGatt gatt;
        boolean connected;
        BleConnectResponse response;

        Connection(String mac) {
            this.mac = mac;
        }

        void connect(BleConnectResponse response) {
            this.response = response;
            gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(mContext, false, this);
        }

        void respond(int code) {
            BleConnectResponse r = response;
            response = null;
            r.onResponse(code, new BleGattProfile(gatt.getServices()));
        }

        void close() {
            connected = false;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean now = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (now != connected) {
                connected = now;
                for (BleConnectStatusListener listener : new ArrayList<BleConnectStatusListener>(listeners)) {
                    listener.onConnectStatusChanged(mac, now ? STATUS_CONNECTED : STATUS_DISCONNECTED);
                }
            }
            if (response != null && !(now && gatt.discoverServices())) {
                respond(-1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (response != null) {
                respond(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyResponse notify = notifies.get(characteristic);
            if (notify != null) {
                notify.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
            }
        }
    }
}
