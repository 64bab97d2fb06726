/*
 * Reacts to GATT events for one DeviceBase and drives its connect sequence. A connected state
 * starts service discovery, and discovery then looks up the service, the notify characteristic and
 * its client configuration descriptor. A found descriptor is handed to a DescriptorWriteTask on a
 * new thread. Any other connection state closes the transport. Read results and notifications are
 * passed to the transport's dataListener, and the callback writes DeviceBase's package fields
 * service and characteristic directly.
 */
package app.gnss.sim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.pellatec.base.StringFormatter;

/**
 * 蓝牙GATT连接回调类
 */
class GattLink extends BluetoothGattCallback {
    
    final DeviceBase transport;
    
    GattLink(DeviceBase transport) {
        this.transport = transport;
    }
    
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (Build.VERSION.SDK_INT <= 17) return;
            // Discovery runs on the transport's gatt field, and its result comes back in
            // onServicesDiscovered.
            transport.log("启动服务发现:" + transport.gatt.discoverServices());
        } else {
            // Every state other than connected, disconnecting included, closes the transport,
            // which clears gatt and service and reports onClosed.
            transport.close();
        }
    }
    /**
     * 读服务特征属性回调
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped; on success the whole value array is passed along with its own
        // length.
        if (BluetoothGatt.GATT_SUCCESS != status) return;
        if (Build.VERSION.SDK_INT <= 17) return;
        
        byte[] buff = characteristic.getValue();
        DataListener dataHandler = transport.dataListener;
        if (null != dataHandler) {
            dataHandler.onData(buff.length, buff);
        }
    }
    
    /**
     * 有数据返回回调
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, and each one delivers the characteristic's current value
        // to the listener.
        if (Build.VERSION.SDK_INT <= 17) return;
        
        transport.log("有数据返回！");
        byte[] buff = characteristic.getValue();
        DataListener handler = transport.dataListener;
        if (null != handler) {
            handler.onData(buff.length, buff);
        }
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (BluetoothGatt.GATT_SUCCESS != status) return;
        if (Build.VERSION.SDK_INT <= 17) return;
        
        transport.log("写入成功" + new String(characteristic.getValue()));
    }
    
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (Build.VERSION.SDK_INT <= 17) return;
        
        transport.log("描述符-----读----" + "status=" + status);
        byte[] desc = descriptor.getValue();
        StringBuilder sb = new StringBuilder(desc.length);
        for (byte by : desc) {
            sb.append(StringFormatter.format("%02x", by));
        }
        transport.log("descriptor.value=" + sb.toString());
    }
    
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
        if (Build.VERSION.SDK_INT <= 17) return;
        
        transport.log("描述符----写-----" + "state=" + (status == BluetoothGatt.GATT_SUCCESS) + "   value=" + new String(descriptor.getValue()));
        // Each descriptor write is followed by a read of the same descriptor, whose value
        // onDescriptorRead then logs as hex.
        transport.gatt.readDescriptor(descriptor);
    }
    
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        transport.log("onReadRemoteRssi");
    }
    
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        transport.log("onReliableWriteCompleted");
    }
    
    /**
     * 服务发现回调
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (Build.VERSION.SDK_INT <= 17) return;
            
            transport.log("成功发现服务, status=" + status);
            // Each lookup runs only if the previous one found something, so a missing service,
            // characteristic or descriptor all end with descriptor null.
            transport.service = transport.gatt.getService(DeviceBase.SERVICE_UUID);
            transport.characteristic = transport.service == null ? null : transport.service.getCharacteristic(DeviceBase.CHARACTERISTIC_UUID);
            final BluetoothGattDescriptor descriptor = transport.characteristic == null ? null : transport.characteristic.getDescriptor(DeviceBase.CLIENT_CONFIG_UUID);
            // Without the descriptor the connection is reported as failed.
            if (descriptor == null) {
                StateListener listener = transport.stateListener;
                if (listener != null) listener.onConnectResult(false);
                return;
            }
            // The task runs on its own thread, so this callback returns to the Bluetooth stack at
            // once.
            new Thread(new DescriptorWriteTask(this, descriptor)).start();
        } else {
            // A failed discovery status is logged and reported as a failed connect result.
            transport.log("服务发现失败，错误码为:" + status);
            StateListener listener = transport.stateListener;
            if (listener != null) listener.onConnectResult(false);
        }
    }
    
}
