package cn.pelleto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sleepace.sdk.interfs.IConnectionStateCallback;
import com.sleepace.sdk.interfs.IDeviceManager;
import com.sleepace.sdk.manager.CONNECTION_STATE;
import com.sleepace.sdk.p300_2.P300Helper;
import com.sleepace.sdk.p300_2.domain.RealTimeData;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PILLOW = "P300A1B2";

    private ActivityController<MainActivity> controller;
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private P300Helper pillow = P300Helper.getInstance(null);
    private BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
            UUID.fromString("cdeacb81-5235-4c07-8846-93a37ee6b86d"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    @Before
    public void setUp() {
        shadowOf(adapter).setEnabled(true);
        pillow.addPillow(PILLOW, new byte[] {1, -2, 3});
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void tap(int button, int field, String text) {
        ((EditText) controller.get().findViewById(field)).setText(text);
        tap(button);
    }

    private void tap(int button) {
        controller.get().findViewById(button).performClick();
    }

    private void assertLogEndsWith(String lines) {
        String log = ((TextView) controller.get().findViewById(R.id.tv_log)).getText().toString();
        assertTrue(log, log.endsWith(lines));
    }

    // The name and, if given, the id as manufacturer data (AD type 0xff).
    private BluetoothDevice advertise(String address, String name, String id) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        String record = id == null ? "\u0002\u0001\u0006" : (char) (id.length() + 1) + "\u00ff" + id;
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, record.getBytes(StandardCharsets.ISO_8859_1));
        return device;
    }

    private void connectPillow(String id) {
        tap(R.id.btn_pillow_connect, R.id.et_pillow_id, id);
        advertise("00:11:22:33:44:55", "P300", id);
    }

    @Test
    public void pillowConnectSendsTheRecordOfTheTypedPillow() {
        connectPillow(PILLOW);
        assertLogEndsWith("12: -1\n12: -3\n12: 1\n1: [1,-2,3]\n");
    }

    @Test
    public void pillowSearchPassesOverOtherAdverts() {
        pillow.addPillow("X100A1B2", new byte[0]);
        tap(R.id.btn_pillow_connect, R.id.et_pillow_id, "X100A1B2");
        advertise("00:11:22:33:44:01", "X100", "X100A1B2");
        tap(R.id.btn_pillow_connect, R.id.et_pillow_id, PILLOW);
        advertise("00:11:22:33:44:02", null, PILLOW);
        advertise("00:11:22:33:44:03", "P300", "P300C3D4");
        advertise("00:11:22:33:44:04", "P300", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertLogEndsWith("12: -1\n12: -3\n12: -1\n12: -2\n");
    }

    @Test
    public void pillowLoginFailures() {
        connectPillow("P300FFFF");
        assertLogEndsWith("12: -1\n12: -3\n12: -4\n");
        tap(R.id.btn_pillow_connect, R.id.et_pillow_id, PILLOW);
        shadowOf(adapter).setEnabled(false);
        advertise("00:11:22:33:44:55", "P300", PILLOW);
        assertLogEndsWith("12: -4\n12: -1\n12: -3\n12: -6\n");
    }

    @Test
    public void byte2JsonGivesSignedValuesAndEmptyArrays() {
        assertEquals("[1,-2,127,-128]", SleepaceConnectionUtils.byte2Json(new byte[] {1, -2, 127, -128}));
        assertEquals("[]", SleepaceConnectionUtils.byte2Json(new byte[0]));
        assertEquals("[]", SleepaceConnectionUtils.byte2Json(null));
    }

    private void startLive() {
        connectPillow(PILLOW);
        tap(R.id.btn_pillow_live, R.id.et_birthday, "1990-05-17");
    }

    @Test
    public void pillowLiveSendsOneSampleInMoreThanThreeSeconds() throws InterruptedException {
        startLive();
        assertEquals("1990-5-17", App.year + "-" + App.month + "-" + App.day);
        assertLogEndsWith("1: [1,-2,3]\n12: 1\n");
        pillow.sendRealTimeData(new RealTimeData(62, 14, 1));
        pillow.sendRealTimeData(new RealTimeData(63, 15, 1));
        Thread.sleep(3100);
        pillow.sendRealTimeData(new RealTimeData(64, 16, 2));
        assertLogEndsWith("12: 1\n12: 2\n1: {\"heartRate\":62,\"breathRate\":14,\"status\":1}\n"
                + "1: {\"heartRate\":64,\"breathRate\":16,\"status\":2}\n");
    }

    @Test
    public void pillowLiveFailsWhileBluetoothIsOff() {
        connectPillow(PILLOW);
        shadowOf(adapter).setEnabled(false);
        tap(R.id.btn_pillow_live, R.id.et_birthday, "1990-05-17");
        assertLogEndsWith("1: [1,-2,3]\n12: -5\n");
    }

    @Test
    public void pillowStopLive() {
        startLive();
        tap(R.id.btn_pillow_stop_live);
        pillow.sendRealTimeData(new RealTimeData(62, 14, 1));
        assertLogEndsWith("12: 1\n12: 0\n");
    }

    @Test
    public void pillowDisconnectStopsLiveAndTheSdk() {
        startLive();
        final CONNECTION_STATE[] state = new CONNECTION_STATE[1];
        pillow.addConnectionStateCallback(new IConnectionStateCallback() {
            @Override
            public void onStateChanged(IDeviceManager manager, CONNECTION_STATE s) {
                state[0] = s;
            }
        });
        tap(R.id.btn_pillow_disconnect);
        pillow.sendRealTimeData(new RealTimeData(62, 14, 1));
        assertLogEndsWith("12: 1\n12: 0\n");
        assertEquals(CONNECTION_STATE.DISCONNECT, state[0]);
    }

    private BluetoothGatt connectThermometer() {
        tap(R.id.btn_thermometer_connect, R.id.et_thermometer_name, "THERMO");
        assertEquals(0, shadowOf(advertise("00:11:22:33:44:66", "OTHER", null)).getBluetoothGatts().size());
        BluetoothDevice device = advertise("00:11:22:33:44:77", "THERMO", null);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("cdeacb80-5235-4c07-8846-93a37ee6b86d"), 0);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    @Test
    public void thermometerConnectShowsTheTemperature() {
        tap(R.id.btn_thermometer_connect, R.id.et_thermometer_name, "THERMO");
        shadowOf(advertise("00:11:22:33:44:88", "THERMO", null)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertLogEndsWith("41: 0\n");
        BluetoothGatt gatt = connectThermometer();
        assertLogEndsWith("41: 1\n");
        for (byte[] value : new byte[][] {{3, 6, 0, 5}, {3, 7, 0, 2}}) {
            characteristic.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
        }
        assertLogEndsWith("41: 1\n4: 36.5\n4: 37.2\n");
    }

    @Test
    public void thermometerDisconnect() {
        BluetoothGatt gatt = connectThermometer();
        tap(R.id.btn_thermometer_disconnect);
        assertLogEndsWith("41: 1\n41: 0\n");
        assertTrue(shadowOf(gatt).isClosed());
    }
}
