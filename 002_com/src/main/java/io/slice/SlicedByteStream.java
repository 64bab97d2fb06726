/*
 * Presents a byte array, or a window of it, as a JavaMail shared stream whose sub-streams read the
 * same array, with positions counted from the window's first byte.
 */
package io.slice;

import javax.mail.internet.SharedInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class SlicedByteStream extends ByteArrayInputStream implements SharedInputStream {

    /**
     * Array index of this window's first byte; getPosition and newStream both measure from here.
     */
    protected int offset = 0;

    public SlicedByteStream(byte[] buffer) {
        super(buffer);
    }

    public SlicedByteStream(byte[] buffer, int start, int length) {
        super(buffer, start, length);
        offset = start;
    }

    @Override
    public InputStream newStream(long start, long end) {
        if (start < 0) {
            throw new IllegalArgumentException("start < 0");
        }
        // -1 means up to the end of this stream's data
        if (end == -1) {
            end = count - offset;
        }
        // For a window at index 10 of length 50, count is 60, so newStream(5, -1) takes end 50 and
        // returns the 45 bytes from array index 15.
        SlicedByteStream stream = new SlicedByteStream(this.buf, this.offset + (int) start, (int) (end - start));
        return stream;
    }

    @Override
    public long getPosition() {
        return this.pos - this.offset;
    }
}
