/*
 * Manages a Bluetooth LE GATT link to one receiver, addressed by a "name|address" string given to
 * configure. open starts connectGatt with a GattLink callback. That callback discovers services
 * and fills the package-visible service and characteristic fields, and isReady needs both service
 * and gatt to be set. write sends bytes to a separate write characteristic in the same service.
 * close tears the connection down and clears gatt and service, so the next open starts over. GATT
 * APIs exist only from API level 18, so on 17 or lower each operation returns early and does
 * nothing.
 */
package app.gnss.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import app.gnss.command.SourceType;

import java.util.UUID;

/**
 * 蓝牙接收机连接管理类
 */

public class DeviceBase extends TransportLink {
    /**
     * 客户端特征固定UUID<br>
     */
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 蓝牙GATT的服务UUID<br>
     */
    static final UUID SERVICE_UUID = UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94");
    /**
     * 可以读和监听的特征UUID<br>
     */
    static final UUID CHARACTERISTIC_UUID = UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94");
    /**
     * 用于写入数据的特征UUID<br>
     */
    private static final UUID WRITE_UUID = UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94");
    /***
     * 上下文<br>
     */
    private Context context = null;
    /***
     * 蓝牙适配器<br>
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /***
     * 蓝牙GATT的服务对象<br>
     */
    BluetoothGattService service = null;
    /***
     * 蓝牙GATT的客户端对象<br>
     */
    BluetoothGatt gatt = null;
    /***
     * 蓝牙GATT连接的监听层<br>
     */
    private BluetoothGattCallback gattCallback = null;
    /***
     * 蓝牙GATT的特征对象<br>
     */
    BluetoothGattCharacteristic characteristic = null;
    /***
     * 设备名<br>
     */
    String deviceName = "";
    /**
     * 设备mac值<br>
     */
    String deviceAddress = "";
    
    public DeviceBase(Context context) {
        this.context = context;
        initCallback();
    }
    
    /**
     * 初始化接口回调对象
     */
    private void initCallback() {
        // On API 17 or lower gattCallback stays null, and open returns before it would be used.
        if (Build.VERSION.SDK_INT <= 17) return;
        
        gattCallback = new GattLink(this);
    }
    
    public boolean isReady() {
        // GattLink assigns service only after discovery succeeds, so true means the connection got
        // past service discovery.
        return service != null && gatt != null;
    }
    
    @Override
    public boolean configure(String config) {
        // The string is split on '|': "a|b" gives name "a" and address "b". "a|" yields one part
        // and "a|b|c" yields three, so both return false and leave the fields unchanged.
        String parts[] = config.split("\\|");
        if (parts.length == 2) {
            deviceName = parts[0];
            deviceAddress = parts[1];
            return true;
        }
        return false;
    }
    
    @Override
    public SourceType getType() {
        return SourceType.LAICA;
    }
    
    /**
     * 写入数据
     */
    @Override
    public boolean write(int len, byte[] buff) {
        if (!isReady()) return false;
        if (Build.VERSION.SDK_INT <= 17) return false;
        
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_UUID);
        if (characteristic == null) return false;
        // Only the first len bytes are sent; a len above buff.length makes arraycopy throw.
        byte[] del = new byte[len];
        System.arraycopy(buff, 0, del, 0, len);
        characteristic.setValue(del);
        // Returns whether the stack accepted the request; completion arrives later in
        // GattLink.onCharacteristicWrite.
        return gatt.writeCharacteristic(characteristic);
    }
    
    /**
     * 关闭所有连接
     */
    @Override
    public void close() {
        if (null == gatt) return;
        if (Build.VERSION.SDK_INT <= 17) return;
        
        try {
            gatt.discoverServices();
            gatt.disconnect();
            gatt.close();
        } catch (Exception e) {
        }
        // The fields are cleared even when teardown threw, so isReady turns false.
        gatt = null;
        service = null;
        StateListener listener = this.stateListener;
        if (listener != null) listener.onClosed();
    }
    
    /**
     * 打开相应的连接
     */
    @Override
    public void open() {
        // Calling open on a ready link closes it, which reports onClosed, and then reports a
        // failed connect result instead of reconnecting.
        if (isReady()) {
            close();
            StateListener listener = this.stateListener;
            if (listener != null) listener.onConnectResult(false);
            return;
        }
        
        if (Build.VERSION.SDK_INT <= 17) return;
        
        try {
            gatt = adapter.getRemoteDevice(deviceAddress).connectGatt(this.context, false, gattCallback);
        } catch (Exception e) {
            gatt = null;
        }
        
        // Only an immediate failure is reported here; the rest of the connect sequence arrives
        // through GattLink.
        if (gatt == null) {
            StateListener listener = this.stateListener;
            if (listener != null) listener.onConnectResult(false);
        }
    }
    
    final void log(String message) {
    }
}
