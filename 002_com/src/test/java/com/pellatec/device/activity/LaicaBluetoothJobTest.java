/*
 * Drives the meter screen end to end in one Robolectric test. It enables BLE support and the
 * shadow adapter, opens the screen from the menu's Intent, and then plays a scan result, a GATT
 * connection and a notification through Robolectric's shadows. Between steps it runs the main
 * looper with await. The shadow device's GATT list and the saved meter address are the state that
 * later steps read back. The service must be added to the GATT before the connection change so
 * that discovery can find it.
 */
package com.pellatec.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.ListView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import com.pellatec.base.custom.GridImageAdapter;
import com.pellatec.surpad.DeviceEventActivity;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

/**
 * The BLE distance meter, opened from the instrument menu with no receiver connected: a scan
 * finds the meter, Connect opens its GATT service and enables indications, and each distance it
 * notifies (a little-endian float) is listed on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaicaBluetoothJobTest {
    /**
     * Hardware address given to the scanned device; Connect must store exactly this string in the
     * settings.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    @Test
    public void meterFoundByScanConnectsAndShowsTheDistance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without the BLE feature flag and an enabled adapter, the screen has nothing to scan
        // with.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // An empty saved address opens the screen with no remembered meter, so the meter has to be
        // found by scanning.
        GpsSettings.getInstance().setLaicaDeviceAddress("");

        DeviceEventActivity menu = Robolectric.buildActivity(DeviceEventActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        // The menu's position in the grid depends on the grid's order, so the item is found by its
        // menu type and not by a fixed index.
        int item = 0;
        while (((GridImageAdapter) grid.getAdapter()).getMenuType(item) != MenuType.MENU_TYPE_DEVICE_DIASTIMETER) item++;
        grid.performItemClick(null, item, item);
        // The menu click only starts an Intent; the meter screen is built from that Intent so it
        // gets whatever extras the menu put in.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        LaicaBluetoothActivity screen = Robolectric.buildActivity(LaicaBluetoothActivity.class, intent).setup().get();

        screen.findViewById(R.id.button_Search).performClick();
        BluetoothDevice meter = adapter.getRemoteDevice(MAC);
        shadowOf(meter).setName("DISTO");
        // Search registers one legacy LE scan callback on the shadow adapter; calling it reports
        // the device as the radio would, with RSSI -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
        ListView list = screen.findViewById(R.id.bluetooth_device_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.button_Connect).performClick();
        // Connect stores the chosen address before any GATT traffic, so it can be checked here.
        assertEquals(MAC, GpsSettings.getInstance().getLaicaDeviceAddress());

        // the meter's service: a notified distance characteristic and a command one
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic distance = new BluetoothGattCharacteristic(UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94"),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        // 00002902 is the standard client characteristic configuration descriptor, which is where
        // indications are switched on; without it that write has no target.
        distance.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(distance);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The first GATT opened on the device is the one Connect made.
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        // The service is already registered, so the discovery that follows the connected state
        // finds it; the debug button is polled because it turns enabled only later, on the main
        // looper.
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        await(() -> screen.findViewById(R.id.button_debug).isEnabled());

        screen.findViewById(R.id.button_debug).performClick();
        // The debug button's command is read back as the last bytes written through the shadow
        // GATT.
        assertEquals("t", new String(shadowGatt.getLatestWrittenBytes()));
        // Four little-endian bytes of 12.3456f; the expected row shows it rounded to three places,
        // as 12.346.
        distance.setValue(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(12.3456f).array());
        // the stack hands a notification to the callback the GATT was opened with
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, distance);
        ListView log = screen.findViewById(R.id.listView_DataList);
        // The row is added through the main looper, so the looper is idled until the row appears.
        await(() -> log.getAdapter().getCount() == 1);
        assertEquals("value = 12.346", log.getAdapter().getItem(0));
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // If the condition never holds, the loop throws after 60 000 ms. Each pass runs the main
        // looper's queued work and then sleeps 20 ms so that other threads can move on.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
