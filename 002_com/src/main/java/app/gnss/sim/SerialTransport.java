/*
 * Connects a GNSS receiver on a serial device. open probes baud rates, opens the port through
 * SerialLink, sends a UBX setup sequence and starts XpvtManager. Incoming bytes go from SerialLink
 * to SerialDataCallback and into XpvtManager. Listeners set by callers and outgoing writes both go
 * through XpvtManager as well.
 */
package app.gnss.sim;

import com.pellatec.serialportdemo.SerialPort;

import app.gnss.command.SourceType;
import app.ubx.UbxCommands;
import app.ubx.XpvtManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 串口物理接收机数据管理类<br>
 */
public class SerialTransport extends SerialLink {

	/**
	 * Shared by write and SerialDataCallback so XpvtManager never feeds and sends at the same
	 * time.
	 */
	static final Object LOCK = new Object();

	public SerialTransport() {
		// super.setDataListener bypasses the override below. SerialLink therefore delivers raw
		// reads to SerialDataCallback, while caller listeners are registered with XpvtManager.
		super.setDataListener(new SerialDataCallback(this));
	}

	/**
	 * 依次尝试各波特率，收到UBX同步头(0xB5 0x62)即停止
	 */
	private void detectBaudRate() {
		byte[] data = UbxCommands.setPortBaud(baudRate);
		int[] bauds = new int[]{9600, 19200, 38400, 57600, 115200};
		boolean bRet = false;
		for (int i=0; i<bauds.length; i++) {
			port = new SerialPort(device, bauds[i], 0);
			if (port.connect()) {
				InputStream ins = port.getInputStream();
				OutputStream os = port.getOutputStream();
				try {
					os.write(data, 0, data.length);
					byte[] response = new byte[1024];
					int len = ins.read(response);
					bRet = false;
					// j stops at len-2 so both sync bytes lie inside the read. For example, len 3
					// with B5 62 at indexes 1 and 2 matches at j=1. A read of 0 or -1 skips the
					// scan.
					for (int j=0; j<len-1; j++) {
						int c = response[j];
						if (c == (byte)0xB5) {
							if (response[j+1] == (byte)0x62) {
								bRet = true;
								break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The probe port is closed at every rate, and the first rate that answers ends the
				// search.
				port.close();
				if (bRet) return;
			}
		}
	}

	/**
	 * 向串口发送初始化指令集<br>
	 */
	private void sendInitCommands() {
		byte[] data1 = UbxCommands.gnssConfig();
		// super.write goes straight to SerialLink rather than through XpvtManager, so these
		// commands reach the port before XpvtManager is started.
		super.write(data1.length, data1);
		
		byte[] data2 = UbxCommands.setPortBaud(baudRate);
		super.write(data2.length, data2);
		
		byte[] data120 = UbxCommands.enableMessage0120();
		super.write(data120.length, data120);
		
		byte[] data111 = UbxCommands.enableMessage0111();
		super.write(data111.length, data111);
		
		byte[] data101 = UbxCommands.enableMessage0101();
		super.write(data101.length, data101);
		
		byte[] data215 = UbxCommands.enableMessage0215();
		super.write(data215.length, data215);
		
		byte[] data213 = UbxCommands.enableMessage0213();
		super.write(data213.length, data213);

		byte[] cmds = UbxCommands.setUpdateRate(1);
		super.write(cmds.length, cmds);
		
		cmds = UbxCommands.saveConfig();
		super.write(cmds.length, cmds);
	}
	
	/**
	 * 向串口发送数据<br>
	 *
	 * @param len  数据长度<br>
	 * @param buff 数据缓冲区<br>
	 * @return <br>
	 */
	@Override
	public boolean write(int len, byte[] buff) {
		// Returns true for any positive len; the result of the send is not reported.
		if (len <= 0) return false;
		synchronized (SerialTransport.LOCK) {
			XpvtManager.getInstance().sendData(buff, len);
		}
		return true;
	}
	
	/**
	 * 用完后需要执行destroy<br>
	 */
	@Override
	public void close() {
		super.close();

		XpvtManager.getInstance().setListener(null);
	}
	
	/**
	 * 接收机回调监听接口设置函数<br>
	 * 
	 * @param listener <br>
	 */
	@Override
	public void setDataListener(DataListener listener) {
		XpvtManager.getInstance().setListener(listener);
	}

	/**
	 * 连接uBlox模块
	 */
	@Override
	public void open() {
		if (device.isEmpty()) return;

		detectBaudRate();
		super.open();  // 打开串口
		sendInitCommands();  //发送指令集

		XpvtManager.getInstance().setConstellations(true, true, true, false);

		XpvtManager.getInstance().start();
	}

	@Override
	public TransportLink unwrap() {
		return this;
	}

	@Override
	public SourceType getType() {
		return SourceType.UBLOX_COM;
	}

}
