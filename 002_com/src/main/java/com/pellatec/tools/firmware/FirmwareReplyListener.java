/*
 * Forwards each byte received from the connection's byte listener callback to the owning updater's
 * control handler.
 */
package com.pellatec.tools.firmware;

import com.pellatec.tools.comm.link.ConnectionManager;

class FirmwareReplyListener implements ConnectionManager.ByteListener{
	
	final FirmwareUpdater	owner;
	
	FirmwareReplyListener(FirmwareUpdater owner) {
		this.owner = owner;
	}
	
	@Override
	public void onByte(byte data) {
		owner.handleControl(data);
	}
}
