/*
 * Buffers incoming bytes in a fixed 32768-byte array and hands them out as lines or raw runs.
 * appendBytes first compacts unread bytes to the front, then appends. The read methods consume
 * from position, which only moves back at the next compaction. readLine and readLineCrlf differ in
 * which terminator they look for first, and the String variants wrap them with a 2048-byte scratch
 * buffer.
 */
package com.pellatec.base;

public class ByteLineReader {
    private byte[] buffer = new byte[32768];
    private int bufferLimit = 0;
    private int position = 0;

    /**
     * Slides the unread bytes to index 0 so appended data gets the freed space. It does nothing
     * when nothing has been consumed.
     */
    private int compact() {
        if (position == 0 || buffer == null) {
            return 0;
        }
        int remaining = bufferLimit - position;
        System.arraycopy(buffer, position, buffer, 0, remaining);
        position = 0;
        bufferLimit = remaining;
        return bufferLimit;
    }

    /**
     * Takes the first LF, else the first CR, but only if it lies within the first 2000 unread
     * bytes. For "AB\r\n" the LF is at 3, so four bytes are consumed, the CR is cleared and 2 is
     * returned. dest must hold the line plus one byte.
     */
    public int readLine(byte[] dest) {
        if (available() <= 0) {
            return -1;
        }

        int lineEnd = indexOfByte((byte) '\n');
        if (lineEnd == -1) {
            lineEnd = indexOfByte((byte) '\r');
        }

        if (lineEnd != -1 && lineEnd < 2000) {
            readBytes(dest, lineEnd + 1);
            int end = lineEnd;
            if (end > 0 && dest[lineEnd - 1] == '\r') {
                dest[lineEnd] = 0;
                end = lineEnd - 1;
            }
            dest[end] = 0;
            return end;
        }

        // With no usable terminator, all pending bytes are consumed and returned as one line if
        // there are fewer than 2000. Otherwise -1 is returned and nothing is consumed.
        int avail = available();
        if (avail <= 0 || avail >= 2000) {
            return -1;
        }
        readBytes(dest, avail);
        dest[avail] = 0;
        return avail;
    }

    /**
     * Returns 0 outside the unread range, so a peek past the end never matches a terminator.
     */
    public byte byteAt(int index) {
        if (index < 0 || index >= available()) {
            return 0;
        }
        return buffer[position + index];
    }

    public String readLineAsString() {
        byte[] lineBuffer = new byte[2048];
        int len = readLineCrlf(lineBuffer);
        if (len < 0) return null;
        if (len == 0) return "";
        return new String(lineBuffer, 0, len);
    }

    /**
     * Copies the smallest of count, the unread bytes and dest's length, then advances position by
     * that many.
     */
    public int readBytes(byte[] dest, int count) {
        int avail = available();
        int toRead = count < avail ? count : avail;
        if (dest.length < toRead) {
            toRead = dest.length;
        }
        System.arraycopy(buffer, position, dest, 0, toRead);
        position += toRead;
        return toRead;
    }

    public String readLineString() {
        byte[] lineBuffer = new byte[2048];
        int len = readLine(lineBuffer);
        if (len < 0) return null;
        if (len == 0) return "";
        return new String(lineBuffer, 0, len);
    }

    public int indexOfByte(byte value) {
        return indexOfByteFrom(value, 0);
    }

    public int indexOfByteFrom(byte value, int offset) {
        for (int i = offset; i < available(); i++) {
            if (buffer[position + i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks for CR first and also consumes a following LF. For "AB\r\nC" it consumes four bytes,
     * returns 2 and leaves "C" unread.
     */
    public int readLineCrlf(byte[] dest) {
        if (available() <= 0) {
            return -1;
        }

        int lineEnd = indexOfByte((byte) '\r');
        if (lineEnd == -1) {
            lineEnd = indexOfByte((byte) '\n');
        }
        if (lineEnd != -1 && lineEnd < 2000) {
            int end = lineEnd;
            if (byteAt(lineEnd + 1) == '\n') {
                end = lineEnd + 1;
            }
            readBytes(dest, end + 1);
            int result = end;
            if (end > 0 && dest[end - 1] == '\r') {
                dest[end] = 0;
                result = end - 1;
            }
            dest[result] = 0;
            return result;
        }

        int avail = available();
        if (avail <= 0 || avail >= 2000) {
            return -1;
        }
        readBytes(dest, avail);
        dest[avail] = 0;
        return avail;
    }

    /**
     * Asking to skip more than is unread discards everything and returns 0.
     */
    public int skipBytes(int count) {
        if (count > available()) {
            position = 0;
            bufferLimit = 0;
            return 0;
        }
        position += count;
        return count;
    }

    /**
     * Room is checked after compaction, so capacity is 32768 minus the unread bytes. With 30000
     * unread, appending 3000 returns false and stores nothing.
     */
    public Boolean appendBytes(byte[] source, int count) {
        compact();
        if (bufferLimit + count > 32768) {
            return false;
        }
        System.arraycopy(source, 0, buffer, bufferLimit, count);
        bufferLimit += count;
        return true;
    }

    public int available() {
        return bufferLimit - position;
    }
}
