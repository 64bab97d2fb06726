package com.pellatec.tools.firmware;

import android.content.Context;
import android.widget.Toast;

import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

import java.io.File;

/**
 * Sender side of the transfer: after the update command, the receiver's 0x43 requests packets, ACK
 * advances and NAK asks for a resend.
 */
public class FirmwareUpdater {
	/**
	 * start accepts only the values 0 and 1.
	 */
	public static int deviceType = 0;
	public static int radioType = 1;
	/*the start flag for short packet, generally, this is 128 bytes length*/
	private final byte cmdSoh  = 0x01;
	/*the start flag for long packet, which is 1024 bytes length*/
	private final byte cmdStx  = 0x02;
	/*end of transmission*/
	private final byte cmdEot  = 0x04;
	/*acknowledge*/
	private final byte cmdAck  = 0x06;
	
	private final byte cmdNak  = 0x15;
	/*cancel*/
	private final byte cmdCan  = 0x18;
	/*target request*/
	private final byte cmdCrcRequest  = 0x43;
	
	/*filename without pathname*/
	private String fileName = "";
	/*filename with full pathname*/
	private String filePath = "";
	/*filesize of the file to be transmitted*/
	private long totalBytes = 0;
	/*the file reader, firmware file*/
	private FirmwareFile reader = null;
	
	private Context context = null;
	
	/*the operating mode, need this to deside the upper cmd string*/
	private int mode = 0;
	/*the store the result to know if the initialization processing successful*/
	private boolean fileReady = false;
	/*the progress listener, should be attached by upper level*/
	private ProgressListener progressListener = null;
	
	/**
	 * stateFinishing and stateDone share the value 5, so a switch cannot list both as cases.
	 */
	private final int stateIdle = 0;
	private final int stateSentInfo = 1;
	private final int stateSendingData = 4;
	private final int stateAwaitAck = 2;
	private final int stateSendingEnd = 3;
	private final int stateFinishing = 5;
	private final int stateDone = 5;
	
	/*upgrading working state*/
	private int state = 0;
	
	private void resendLastPacket() {
		byte[] pack = reader.getLastPacket();
		if (pack == null) {
			showToast(context.getString(R.string.toast_error_re_send));
			return;
		} else {
			dumpBytes(pack);
			ConnectionManager.getInstance().sendBytes(pack);
		}
	}
	
	private void sendEot() {
		byte[] temp = new byte[1];
		temp[0] = cmdEot;
		ConnectionManager.getInstance().sendBytes(temp);
	}
	
	private void sendEndPacket() {
		byte[] pack = reader.buildEndPacket();
		dumpBytes(pack);
		ConnectionManager.getInstance().sendBytes(pack);
	}
	
	private void sendFileInfoPacket() {
		byte[] pack = reader.buildFileInfoPacket();
		if (pack == null) {
			showToast(context.getString(R.string.toast_error_get_first_package));
			ConnectionManager.getInstance().setByteListener(null);
			return;
		} else {
			dumpBytes(pack);
			ConnectionManager.getInstance().sendBytes(pack);
		}
	}
	
	private void sendDataPacket() {
		byte[] pack = reader.nextPacket();
		if (pack == null) {
			showToast(context.getString(R.string.toast_error_get_data));
			ConnectionManager.getInstance().setByteListener(null);
			return;
		} else {
			dumpBytes(pack);
			ConnectionManager.getInstance().sendBytes(pack);
		}
	}

	/**
	 * @param mode deviceType or radioType
	 * @param path the firmware file path
	 * @param context the context used for messages
	 * @return whether the file holds firmware data to send
	 * */
	public boolean prepareFile(int mode, String path, Context context) {
		this.context = context;
		this.mode = mode;
		File file = new File(path);
		if (file.exists()) {
			fileName = file.getName();
			filePath = path;
			reader = new FirmwareFile();
			fileReady = reader.open(filePath);
		} else {
			return false;
		}
		return fileReady;
	}
	
	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}
	
	/**
	 * Resets to idle first. The listener is set before the command goes out so replies reach
	 * handleControl.
	 */
	public void start() {
		state = 0;
		if (fileReady == false || (mode != 0 && mode != 1)) {
			showToast(context.getString(R.string.toast_error_init_fail));
			return;
		}
		
		String command;
		if (mode == deviceType) {
			command = "SET,DEVICE.APPUPDATE";
		} else {
			command = "SET,RADIO.APPUPDATE";
		}
		ConnectionManager.getInstance().setByteListener(new FirmwareReplyListener(this));
		ConnectionManager.getInstance().send(command);
	}
	
	/**
	 * Order: 0x43 in idle sends the info packet, 0x43 again the first data packet, each ACK the
	 * next one or EOT once data runs out, NAK after that EOT sends EOT again, 0x43 then the end
	 * packet, and a last ACK removes the listener. An ACK right after the info packet is ignored.
	 */
	public void handleControl(byte control) {
		switch (control) {
		case cmdAck:
			/*confirm the data package is received*/
			switch (state) {
			case stateSentInfo: {
				break;
			}
			case stateIdle:
				break;
			case stateSendingData:
				/*slave receive the data packet successful, send next packet*/
				/*if the buffer is not eof, keep transmitting*/
				if (reader.hasMore()) {
					sendDataPacket();
				} else {
					sendEot();
					state = stateAwaitAck;
				}
				break;
			case stateAwaitAck:
				break;
				
			case stateSendingEnd:
				break;
				
			case stateFinishing:
				state = stateDone;
				ConnectionManager.getInstance().setByteListener(null);
				break;

			default:
				break;
			}
			break;
		case cmdCan:
			ConnectionManager.getInstance().setByteListener(null);
			break;
		case cmdNak:{
			if (state == stateAwaitAck) {
				sendEot();
				state = stateSendingEnd;
			} else if (state == stateSentInfo) {
				sendFileInfoPacket();
			} else if (state == stateFinishing) {
				sendEndPacket();
			} else {
				// Only data packets are kept, so a NAK before the first data packet shows a toast
				// instead.
				resendLastPacket();
			}
			break;
		}
		case cmdCrcRequest:{
			switch (state) {
			case stateIdle:{
				sendFileInfoPacket();
				state = stateSentInfo;
				break;
			}
			case stateSentInfo:{
				if (reader.hasMore()) {
					sendDataPacket();
					state = stateSendingData;
				} else {
					// State stays at stateSentInfo here.
					showToast(context.getString(R.string.toast_error_file_size));
					ConnectionManager.getInstance().setByteListener(null);
				}
				break;
			}
			case stateSendingEnd:{
				sendEndPacket();
				state = stateFinishing;
				break;
			}
			default:
				break;
			}
			break;
		}
		}
		// Progress is reported after every control byte, including ones that change nothing.
		if (progressListener != null) {
			progressListener.onProgress(reader.getProgress());
		}
	}
	
	private void dumpBytes(byte[] data) {
		String tmp = "{";
		for (int i=0; i<data.length; i++) {
			tmp += data[i]+",";
		}
		tmp += "}";
	}
	
	private void showToast(String errorMsg) {
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	public static interface ProgressListener {
		public void onProgress(float progress);
	}
}
