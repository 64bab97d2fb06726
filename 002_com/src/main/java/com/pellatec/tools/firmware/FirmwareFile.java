package com.pellatec.tools.firmware;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the image from the header's data offset onward and frames it as packets: start byte,
 * sequence, its complement, 128 or 1024 padded data bytes, and a big-endian CRC16.
 */
public class FirmwareFile {
	/*the file to be read*/
	private String filePath;
	/*the length of file*/
	private long fileLength;
	/*the length remained*/
	private long remaining;
	/*the read offset*/
	private long readOffset;
	/*sequence number of the next packet*/
	private byte packetSeq;
	/*the fixed length pack start flag*/
	private final byte shortHeader;
	/*the long pack start flag*/
	private final byte longHeader;
	private byte[] lastPacket;
	
	public FirmwareFile() {
		filePath = "";
		readOffset = 0;
		fileLength = 0;
		remaining = 0;
		packetSeq = 0;
		lastPacket = null;
		shortHeader = 0x01;
		longHeader = 0x02;
	}
	
	/**
	 * Size follows what is left: with 1100 data bytes, one 1024-byte long chunk is read, then the
	 * last 76 go in a short one.
	 */
	private byte[] nextChunk() {
		if ((fileLength - readOffset) == 0) {
			return null;
		}
		/*128 bytes or less remaining, use a short chunk*/
		if ((fileLength - readOffset) <= 128) {
			return readShortChunk();
		}
		/*otherwise use a 1024 bytes long chunk*/
		return readLongChunk();
	}
	
	private byte[] readShortChunk() {
		byte[] buf = new byte[128];
		byte[] ret;
		try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
			file.seek(readOffset);
			// read may return fewer bytes than the buffer holds, so only count bytes are copied.
			int count = file.read(buf);
			ret = new byte[count];
			System.arraycopy(buf, 0, ret, 0, count);
			// readOffset follows the file pointer so the next chunk continues from there.
			readOffset = file.getFilePointer();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private byte[] readLongChunk() {
		byte[] buf = new byte[1024];
		byte[] ret;
		try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
			file.seek(readOffset);
			int count = file.read(buf);
			ret = new byte[count];
			System.arraycopy(buf, 0, ret, 0, count);
			readOffset = file.getFilePointer();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean open(String path) {
		filePath = path;
		// The file is opened for each read and closed after it, so no handle outlives a call.
		try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
			/*the header holds the hex data offset at byte 9*/
			file.seek(0x09);
			byte[] buf = new byte[8];
			file.read(buf);
			//this is the real firmware data starting address in file
			readOffset = Long.valueOf(new String(buf,0,8), 16);
			fileLength = file.length();
			//this is the real firmware data length in file 
			remaining = fileLength - readOffset;
			// Succeeds only when data follows the offset.
			return (remaining>0);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Payload is the name, a 0 byte, then the decimal data size, e.g. "fw.bin" and 1100 give 11
	 * bytes. Sent as sequence 0, padded with 0x00, and it rewinds reading to the data start.
	 */
	public byte[] buildFileInfoPacket() {
		/*get filename*/
		File tmp = new File(filePath);
		if (!tmp.exists()) {
			return null;
		}
		String nameStr = tmp.getName();
		/*get remain size, do not include header*/
		String sizeStr = remaining + "";
		byte[] name = nameStr.getBytes();
		byte[] size = sizeStr.getBytes();
		/*length of filename + 0 + filesize*/
		byte[] tmpdata = new byte[name.length + 1 + size.length];
		System.arraycopy(name, 0, tmpdata, 0, name.length);
		System.arraycopy(size, 0, tmpdata, name.length+1, size.length);
		/*separetor of filename-filesize keyvalue*/
		tmpdata[name.length] = 0;
		/*create first package*/
		readOffset = fileLength - remaining;
		packetSeq = 0;
		byte[] pack = buildShortPacket(packetSeq, tmpdata, tmpdata.length, (byte)0x00);
		packetSeq++;
		return pack;
	}
	
	public byte[] getLastPacket() {
		return lastPacket;
	}
	
	/**
	 * Data packets are padded with 0x1A and kept for resending. The byte sequence wraps after 255
	 * back to 0.
	 */
	public byte[] nextPacket() {
		byte[] data = nextChunk();
		if (data == null) {
			return null;
		}
		byte[] pack = null;
		if (data.length <= 128) {
			pack = buildShortPacket(packetSeq, data, data.length, (byte)0x1A);
		} else if ((data.length <= 1024) && (data.length > 128)) {
			pack = buildLongPacket(packetSeq, data, data.length, (byte)0x1A);
		}
		lastPacket = pack;
		
		packetSeq++;
		return pack;
	}
	
	/**
	 * Measured against the whole file, header included, so a 256-byte offset in a 1356-byte file
	 * already reports about 0.19.
	 */
	public float getProgress() {
		return (readOffset*1.0f)/fileLength;
	}
	
	public boolean hasMore() {
		return readOffset < fileLength;
	}
	
	private byte[] buildLongPacket(byte seq, byte[] payload, int datasize, byte paddingData) {
		byte[] pack = new byte[1+2+1024+2];
		pack[0] = longHeader;
		pack[1] = seq;
		// Complement check byte, e.g. seq 1 gives 0xFE.
		pack[2] = (byte) (~seq);
		System.arraycopy(payload, 0, pack, 3, datasize);
		/*fill the padding data, packet size is fixed here*/
		if (datasize < 1024) {
			for (int i=datasize+3; i<(3+1024); i++) {
				pack[i] = paddingData;
			}
		}
		/*crc16 over the 1024 data bytes, padding included*/
		byte[] check = crc16(pack, 3, 1024);
		pack[1027] = check[0];
		pack[1028] = check[1];
		return pack;
	}
	
	/**
	 * Sequence 0 with complement 0xFF and 128 zero bytes.
	 */
	public byte[] buildEndPacket() {
		byte[] pack = new byte[1+2+128+2];
		pack[0] = 0x01;
		pack[1] = 0x00;
		pack[2] = (byte)0xFF;
		for (int i=3; i<133; i++) {
			pack[i] = 0;
		}
		/*the rest is zero-filled, no checksum is set*/
		return pack;
	}
	
	private byte[] buildShortPacket(byte seq, byte[] payload, int datasize, byte paddingData) {
		byte[] pack = new byte[1+2+128+2];
		pack[0] = shortHeader;
		pack[1] = seq;
		pack[2] = (byte) (~seq);
		System.arraycopy(payload, 0, pack, 3, datasize);
		/*fill the padding data, packet size is fixed here*/
		if (datasize < 128) {
			for (int i=datasize+3; i<(3+128); i++) {
				pack[i] = paddingData;
			}
		}
		/*crc16 over the 128 data bytes, padding included*/
		byte []check = crc16(pack, 3, 128);
		pack[131] = check[0];
		pack[132] = check[1];
		return pack;
	}
	
	/**
	 * CRC-16 with polynomial 0x1021, initial value 0, most significant bit first. Sign extension
	 * of negative bytes and bits shifted past 16 only affect bits above the low 16, which the byte
	 * casts discard.
	 */
	private byte[] crc16(byte[] data, int offset, int len) {
		int temp = 0;
		int crc  = 0;
		for (int i=offset; i<offset+len; ++i) {
			crc ^= (data[i]<<8);
			for (int j=0; j<8; ++j) {
				if ((crc&0x8000) != 0) {
					crc = (crc<<1)^0x1021;
				} else {
					crc = crc << 1;
				}
			}
		}
		temp = crc;
		byte[] ret = new byte[2];
		ret[0] = (byte) (temp>>8);
		ret[1] = (byte) (temp&0xFF);
		return ret;
	}
}
