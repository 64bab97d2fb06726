/*
 * Turns on indications for a GATT descriptor's characteristic on the owner's gatt connection, then
 * reports a successful connect. On API 17 or lower, or when gatt is null, it does nothing and
 * reports no result.
 */
package app.gnss.sim;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

class DescriptorWriteTask implements Runnable {
	final GattLink owner;
	final BluetoothGattDescriptor descriptor;

	DescriptorWriteTask(final GattLink owner, final BluetoothGattDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	@TargetApi(18)
	public void run() {
		if (Build.VERSION.SDK_INT <= 17) return;
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		if (owner.transport.gatt != null) {
			owner.transport.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true);
			owner.transport.gatt.writeDescriptor(descriptor);
			owner.transport.log("writeDescriptor....");
			// Success is reported as soon as writeDescriptor has been issued, not when the
			// descriptor write completes.
			if (owner.transport.stateListener != null) {
				owner.transport.stateListener.onConnectResult(true);
			}
		}
	}
}
