package com.map.shapelib;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The native object behind CEntityBoxInfoFile: a file of EntityBoxInfo records, each 24 bytes
 * little-endian: float xMin, xMax, yMin, yMax, int color, int FID. A record's native object is
 * its ByteBuffer.
 */
final class BoxFile {
  static final int SIZE = 24;

  private RandomAccessFile file;

  static ByteBuffer record() {
    return ByteBuffer.allocate(SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN);
  }

  boolean open(String path, boolean create) {
    close();
    try {
      file = new RandomAccessFile(path, create ? "rw" : "r");
      if (create) {
        file.setLength(0);
      }
      return true;
    } catch (IOException e) {
      file = null;
      return false;
    }
  }

  boolean next(ByteBuffer record) {
    try {
      file.readFully(record.array());
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  void write(ByteBuffer record) {
    try {
      file.write(record.array());
    } catch (IOException | RuntimeException e) {
      // Nothing is written to a file that is not open, as natively.
    }
  }

  void close() {
    try {
      if (file != null) {
        file.close();
      }
    } catch (IOException e) {
      // Closing is best effort.
    }
    file = null;
  }
}
