/*
 * Opens a serial device through the native serial_port library and exposes it as Java streams. The
 * constructor only stores path, baud rate and flags. connect() passes them to the native open and,
 * when a descriptor comes back, wraps that one descriptor in both an input and an output stream.
 * The stream getters return null before a successful connect().
 */
package com.pellatec.serialportdemo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	
    private static final String TAG = "SerialPort";

    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    private String path;
    private int baudrate;
    int  flags = 0;

    public SerialPort(String path, int baudrate, int flags) {
        this.path = path;
        this.baudrate = baudrate;
        this.flags = flags;
    }
    public boolean connect()
    {
        mFd = open(path, baudrate, flags);
        // A null descriptor means the native open failed; the stream fields are left as they were.
        if (mFd == null) {
        	return false;	
        }

        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
		return true;	
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    // JNI
    private native static FileDescriptor open(String path, int baudrate, int flags);
    public native void close();
    static {
        System.loadLibrary("serial_port");
    }
}
