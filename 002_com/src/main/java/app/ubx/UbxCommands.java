/*
 * Builds binary command frames from hex payload text. Each frame has two header bytes, a class and
 * message id, a little-endian 16-bit length, the payload and two checksum bytes. The public
 * methods only choose the class, id, length and payload; setPortBaud and setUpdateRate first
 * format their numbers into the text.
 */
package app.ubx;

public class UbxCommands {
	// 设置波特率
	public static byte[] setPortBaud(int baud) {
		String value = "01 00 00 00 D0 08 00 00 %02X %02X %02X %02X 07 00 03 00 00 00 00 00";
		// Writes the baud low byte first: 9600 is 0x2580, which gives "80 25 00 00".
		return buildFrame(0xB5, 0x62, 0x06, 0x00, 20, String.format(value, (byte)(baud >> 0), (byte)(baud >> 8), (byte)(baud >> 16), (byte)(baud >> 24)));
	}

	// 设置固定波特率115200
	public static byte[] setPort115200() {
		return buildFrame(0xB5, 0x62, 0x06, 0x00, 20, "01 00 00 00 D0 08 00 00 00 C2 01 00 07 00 01 00 00 00 00 00");
	}

	// 保存NVS
	public static byte[] saveConfig() {
		return buildFrame(0xB5, 0x62, 0x06, 0x09, 13, "00 00 00 00 FF FF 00 00 00 00 00 00 03");
	}

	public static byte[] enableMessage0213() {
		return buildFrame(0xB5, 0x62, 0x06, 0x01, 8, "02 13 00 01 00 00 00 00");
	}

	public static byte[] enableMessage0215() {
		return buildFrame(0xB5, 0x62, 0x06, 0x01, 8, "02 15 00 01 00 00 00 00");
	}

	public static byte[] enableMessage0101() {
		return buildFrame(0xB5, 0x62, 0x06, 0x01, 8, "01 01 00 01 00 00 00 00");
	}

	public static byte[] enableMessage0120() {
		return buildFrame(0xB5, 0x62, 0x06, 0x01, 8, "01 20 00 01 00 00 00 00");
	}

	public static byte[] enableMessage0111() {
		return buildFrame(0xB5, 0x62, 0x06, 0x01, 8, "01 11 00 01 00 00 00 00");
	}

	public static byte[] setUpdateRate(int rate) {
		// Clamps the rate to 1..10, so rate 4 gives 250 ms, written as FA 00, and rate 0 becomes
		// 1000 ms.
		if (rate > 10)
			rate = 10;
		else if (rate < 1)
			rate = 1;
		int msPerPulse = 1000 / rate;
		String value = "%02X %02X %02X %02X 01 00";
		return buildFrame(0xB5, 0x62, 0x06, 0x08, 6, String.format(value, (byte)(msPerPulse), (byte)(msPerPulse >> 8), (byte)(1), (byte)(0)));
	}

	public static byte[] gnssConfig() {
		return buildFrame(0xB5, 0x62, 0x06, 0x3E, 60, 
				"00 00 20 07 00 08 10 00 01 00 01 01 01 01 03 00 00 00 01 01 02 04 08 00 00 00 01 01 03 08 10 00 01 00 01 01 04 00 08 00 00 00 01 01 05 00 03 00 00 00 01 01 06 08 0E 00 00 00 01 01");
	}

	/**
	 * The hex text must hold at least length tokens, and extra tokens are ignored. A token that is
	 * not two hex digits makes the method return null.
	 */
	private static byte[] buildFrame(int front1, int front2, int classId, int messageId, int length, String datas) {
		byte[] result = new byte[length + 8];
		result[0] = (byte) front1;
		result[1] = (byte) front2;
		result[2] = (byte) classId;
		result[3] = (byte) messageId;
		result[4] = (byte) (length >> 0);
		result[5] = (byte) (length >> 8);

		String[] segment = datas.split(" ");
		for (int i = 0; i < length; i++) {
			if (segment[i] == null || segment[i].length() != 2) return null;
			try {
				result[6+i] = (byte) Integer.parseInt(segment[i], 16);
			} catch (Exception e) {
				return null;
			}
		}

		byte ckA = (byte) 0;
		byte ckB = (byte) 0;
		// Keeps running sums mod 256 over the class, id, both length bytes and the payload: for a
		// start of 06 01 08 00, ckA goes 06, 07, 0F, 0F and ckB goes 06, 0D, 1C, 2B.
		for (int i = 0; i < length + 4; i++) {
			ckA = (byte) (ckA + result[i + 2]);
			ckB = (byte) (ckB + ckA);
		}

		result[length + 6] = ckA;
		result[length + 7] = ckB;
		return result;
	}
};
