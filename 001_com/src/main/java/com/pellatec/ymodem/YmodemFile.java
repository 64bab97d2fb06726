/*
 * Reads a firmware file whose header gives the start offset of the payload and cuts that payload
 * into Ymodem blocks with CRC-16 checksums. open parses the header and records the file length and
 * payload size; firstPacket builds block 0 from the file name and payload size, and each
 * nextPacket reads the next slice at offset, advancing it and the block number. offset is the
 * cursor shared by hasMore, getProgress and the reads, and the last data packet is kept so a NAK
 * can be answered with getLastPacket. The expected order is open, firstPacket, then nextPacket
 * until hasMore is false.
 */
package com.pellatec.ymodem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class YmodemFile {
    private String filePath = "";
    /**
     * Absolute file position of the next byte to send; starts at the payload start parsed by open.
     */
    private long offset = 0;
    private long length = 0;
    /**
     * Payload byte count, announced in block 0 as the file size.
     */
    private long remaining = 0;
    /**
     * Block number held in a byte, so it wraps to 0 after 256 blocks, matching Ymodem's modulo-256
     * numbering.
     */
    private byte packetIndex = 0;
    /**
     * Only data packets are kept here; block 0 and the empty end block are not.
     */
    private byte[] lastPacket = null;
    private final byte SOH = 0x01;
    private final byte STX = 0x02;

    public  boolean open(String path){
        // Returns false when the file is missing or unreadable, the header field is not hex, or no
        // bytes follow the offset; e.g. a 10000-byte file whose field parses to 512 gives
        // remaining 9488.
        filePath = path;

        // The file is opened for each read and closed after it, so no handle outlives a call.
        try (RandomAccessFile file = new RandomAccessFile(filePath,"r")) {
            // 8 hex characters at position 9 hold the offset of the payload
            file.seek(9);
            byte[] buffer = new byte[8];
            file.read(buffer);
            String string = new String(buffer,0,8);
            offset = Long.valueOf(string,16);
            length = file.length();
            remaining = length - offset;
            return remaining > 0 ;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Creates the Ymodem transmission initialization frame (the first frame) using the filename and the filesize
    public byte[] firstPacket(){
        File file = new File(filePath);
        if(!file.exists()){
            return null;
        }
        byte[] fileNameBytes = file.getName().getBytes();
        String fileLengthString = remaining + "";
        byte[] fileLengthBytes = fileLengthString.getBytes();

        // Data is the name, a zero byte, then the size as decimal text, e.g. name fw.bin with 9488
        // remaining gives 6 + 1 + 4 = 11 bytes, padded with zeros to 128.
        int dataLength = fileNameBytes.length + 1 + fileLengthBytes.length;
        byte[] dataPart = new byte[dataLength];
        System.arraycopy(fileNameBytes,0,dataPart,0,fileNameBytes.length);
        System.arraycopy(fileLengthBytes,0,dataPart,fileNameBytes.length+1,fileLengthBytes.length);
        dataPart[fileNameBytes.length] = 0;
        // Rewinds the cursor to the payload start so data blocks begin there even after earlier
        // reads.
        offset = length - remaining;
        packetIndex = 0;

        // A name and size longer than 128 bytes go in a 1024-byte block 0.
        byte[] packet = dataPart.length <= 128 ? buildPacket(packetIndex,dataPart,dataPart.length, (byte) 0)
                : buildLongPacket(packetIndex,dataPart,dataPart.length, (byte) 0);

        // Data blocks are numbered from 1.
        packetIndex++;

        return packet;
    }

    //Creates an empty packet (ending transmission)
    public byte[] emptyPacket(){
        // Block 0 with complement 0xFF and 128 zero data bytes; the last two bytes, where
        // buildPacket puts the CRC, are zero too.
        byte packetToSend[] = new byte[133];
        packetToSend[0] = SOH;
        packetToSend[1] = 0x00;
        packetToSend[2] = (byte)0xFF;
        for (int i=3; i<133; i++) {
            packetToSend[i] = 0x00;
        }
        return  packetToSend;
    }

    //provides true if the end of file hasn't been reached
    public boolean hasMore(){
        return offset < length;
    }

    //provides the next packet
    public byte[] nextPacket(){

        byte[] dataPart = readNext();
        if(dataPart != null){
            byte[] packet = null;

            // Up to 128 bytes go in a 128-byte SOH block and up to 1024 in an STX block, either
            // padded with 0x1A.
            if( dataPart.length <=128){
                packet = buildPacket(packetIndex,dataPart,dataPart.length,(byte)0x1A);
            }else if(dataPart.length <=1024 && dataPart.length >128){

                packet = buildLongPacket(packetIndex,dataPart,dataPart.length,(byte)0x1A);
            }
            // Kept for resendPacket; a null from readNext returns before this and leaves the
            // previous packet in place.
            lastPacket = packet;
            packetIndex ++;
            return packet;
        }

        return null;
    }

    public byte[] getLastPacket(){
        return lastPacket;
    }

    private byte[] readNext(){

        // Picks the block size from what remains: nothing gives null, up to 128 bytes a small
        // read, otherwise up to 1024, e.g. 130 remaining bytes go out as one 1024-byte block
        // holding 130.
        if(length - offset == 0){
            return null;
        }else if( length - offset <= 128){
            return  readSmallChunk();
        }else{
            return readLargeChunk();
        }
    }

    private byte[] readLargeChunk(){
        byte[] buffer = new byte[1024];
        try (RandomAccessFile file = new RandomAccessFile(filePath,"r")) {
            file.seek(offset);
            int len = file.read(buffer);
            byte[] dataPart = new byte[len];
            System.arraycopy(buffer,0,dataPart,0,len);
            // offset comes from the file pointer after the read, so it advances by exactly the
            // bytes read.
            offset = file.getFilePointer();
            return dataPart;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    private byte[] readSmallChunk(){
        byte[] buffer = new byte[128];
        try (RandomAccessFile file = new RandomAccessFile(filePath,"r")) {
            file.seek(offset);
            int len = file.read(buffer);
            byte[] dataPart = new byte[len];
            System.arraycopy(buffer,0,dataPart,0,len);
            offset = file.getFilePointer();
            return dataPart;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Frame is SOH, index, its bitwise complement, 128 data bytes and a 2-byte CRC over the data
     * only, 133 bytes in all; shorter data is padded up to index 130.
     */
    private byte[] buildPacket(byte index, byte[] dataPart, int dataLength, byte padding){
        byte packetToSend[] = new byte[133];
        packetToSend[0] = SOH;
        packetToSend[1] = (byte)index;
        packetToSend[2] = (byte)~index;
        System.arraycopy(dataPart,0,packetToSend,3,dataLength);

        if(dataLength < 128){
            for (int i=(3+dataLength); i<131; i++) {
                packetToSend[i] = padding;
            }
        }

        byte[] crc16 = crc16(packetToSend,3,128);
        packetToSend[131] = crc16[0];
        packetToSend[132] = crc16[1];

        return packetToSend;
    }

    /**
     * Same layout with STX and 1024 data bytes, 1029 bytes in all.
     */
    private byte[] buildLongPacket(byte index, byte[] dataPart, int dataLength, byte padding){
        byte packetToSend[] = new byte[1029];
        packetToSend[0] = STX;
        packetToSend[1] = (byte)index;
        packetToSend[2] = (byte)~index;
        System.arraycopy(dataPart,0,packetToSend,3,dataLength);

        if(dataLength < 1024){
            for (int i=(3+dataLength); i<1027; i++) {
                packetToSend[i] = padding;
            }
        }

        byte[] crc16 = crc16(packetToSend,3,1024);
        packetToSend[1027] = crc16[0];
        packetToSend[1028] = crc16[1];

        return packetToSend;
    }

    // CRC-16 with polynomial 0x1021 over the given range
    private byte[] crc16(final byte[] buffer,final int start,final int length) {
        // Starts at 0 with no final XOR. Bits above 16, including those from a negative byte's
        // sign extension, never feed back into the low 16 bits that are kept, so no masking is
        // needed; the high byte is written first.
        int crc = 0;
        for (int index = start; index < (start + length); index++) {
            crc = crc ^ (buffer[index] << 8);
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc = crc << 1;
                }
            }
        }

        byte[] res = new byte[2];
        res[0] = (byte)(crc>>8);
        res[1] = (byte)(crc&0xFF);

        return res;
    }

    public float getProgress(){
        // e.g. offset 512 in a 10000-byte file gives 0.0512 before any data block is sent.
        float len = length;
        float cur = offset;
        return cur/len;
    }
}
