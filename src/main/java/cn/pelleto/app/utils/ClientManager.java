package cn.pelleto.app.utils;

import com.inuker.bluetooth.library.BluetoothClient;

import cn.pelleto.app.App;

/**
 * Holds the one BluetoothClient that both device utils share.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static synchronized BluetoothClient getClient() {
        if (mClient == null) {
            mClient = new BluetoothClient(App.getAppContext());
        }
        return mClient;
    }
}
