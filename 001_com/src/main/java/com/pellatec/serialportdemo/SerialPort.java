/*
 * Opens a serial device through a native library and exposes its descriptor as Java streams.
 * Construct the object with a path, baud rate and flags, call connect, and read the streams only
 * after connect returns true. close is native.
 */
package com.pellatec.serialportdemo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private static final String TAG = "SerialPort";

    private String path;
    private int baudrate;
    int flags = 0;

    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public SerialPort(final String path,final int baudrate,final int flags) {
        this.path = path;
        this.baudrate = baudrate;
        this.flags = flags;
    }

    public boolean connect() {
        // The native open returns null on failure; connect then returns false and creates no
        // streams.
        mFd = open(path, baudrate, flags);
        if (mFd == null) {
            return false;
        } else {
            // Both streams wrap the same descriptor.
            mFileInputStream = new FileInputStream(mFd);
            mFileOutputStream = new FileOutputStream(mFd);
            return true;
        }
    }

    // Getters
    public InputStream getInputStream() {
        // Null until connect has succeeded.
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    // JNI
    private static native FileDescriptor open(String path, int baudRate, int flags);
    public native void close();
    static {
        // Runs when the class is first initialized; if the library cannot be found, this throws
        // UnsatisfiedLinkError.
        System.loadLibrary("serial_port");
    }
}
