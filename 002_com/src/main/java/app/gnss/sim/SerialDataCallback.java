/*
 * Feeds each non-empty serial read into the XpvtManager singleton, holding SerialTransport.LOCK so
 * feeding never overlaps a sendData from SerialTransport.write.
 */
package app.gnss.sim;

import app.ubx.XpvtManager;

/**
 * 串口数据回调处理类<br>
 */
class SerialDataCallback extends DataListener {
	
	final SerialTransport owner;
	
	SerialDataCallback(SerialTransport owner) {
		this.owner = owner;
	}
	
	/**
	 * 数据返回处理函数
	 * @param len <br>
	 * @param buff <br>
	 */
	@Override
	public void onData(int len, byte[] buff) {
		if (len <= 0) return;
		
		synchronized (SerialTransport.LOCK) {
			XpvtManager.getInstance().feedData(buff, len);
		}
	}
	
}
