/*
 * Holds a dBASE III table in memory as field descriptors plus records of raw byte values. open
 * parses the whole file at once: the header counts, then 32-byte field descriptors up to the 0x0D
 * terminator, then fixed-width records. Writing starts with create, which empties the table and
 * remembers a path. addField, write, writeNumber and writeNull then change only memory, and close
 * writes the whole file and clears the table. close writes a file only when create has set a path.
 */
package com.map.shapelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The native object behind CDbfReader and CDbfWriter: a dBASE III table (the .dbf beside a
 * shapefile) held in memory. Field types are shapelib's: 0 string, 1 integer, 2 double, 3 logical,
 * 4 date. Names and values stay the file's bytes.
 */
final class DbfTable {
  static final class Field {
    byte[] name;
    char type;
    int width, decimals;
  }

  final ArrayList<Field> fields = new ArrayList<>();
  /** Each record's fields as their bytes. */
  final ArrayList<byte[][]> records = new ArrayList<>();
  private String path;

  boolean open(String file) {
    fields.clear();
    records.clear();
    try {
      byte[] b = Files.readAllBytes(new File(file).toPath());
      // Header fields are little-endian: the record count at offset 4, the header length at 8 and
      // the record length at 10.
      int count = le(b, 4, 4), headerLength = le(b, 8, 2), recordLength = le(b, 10, 2);
      for (int at = 32; at + 32 <= headerLength && b[at] != 0x0D; at += 32) {
        Field f = new Field();
        int end = at;
        // A name takes up to 11 bytes and ends at the first NUL.
        while (end < at + 11 && b[end] != 0) {
          end++;
        }
        f.name = Arrays.copyOfRange(b, at, end);
        f.type = (char) b[at + 11];
        f.width = b[at + 16] & 0xFF;
        f.decimals = b[at + 17] & 0xFF;
        fields.add(f);
      }
      for (int r = 0; r < count; r++) {
        // Each record starts with its deletion flag.
        int at = headerLength + r * recordLength + 1;
        byte[][] values = new byte[fields.size()][];
        for (int i = 0; i < values.length; i++) {
          values[i] = Arrays.copyOfRange(b, at, at + fields.get(i).width);
          at += fields.get(i).width;
        }
        records.add(values);
      }
      return true;
    } catch (IOException | RuntimeException e) {
      fields.clear();
      records.clear();
      return false;
    }
  }

  /**
   * Low byte first: the bytes 0x10, 0x01 give 0x0110, or 272.
   */
  private static int le(byte[] b, int at, int length) {
    int v = 0;
    for (int i = length - 1; i >= 0; i--) {
      v = v << 8 | (b[at + i] & 0xFF);
    }
    return v;
  }

  int type(int field) {
    Field f = fields.get(field);
    switch (f.type) {
      case 'N':
      case 'F':
        // An N field 9 wide with no decimals is an integer; one 10 wide, or any with decimals, is
        // a double.
        return f.decimals > 0 || f.width >= 10 ? 2 : 1;
      case 'L':
        return 3;
      case 'D':
        return 4;
      default:
        return 0;
    }
  }

  /** A value with its padding taken off; null for a record or field that does not exist. */
  byte[] value(int record, int field) {
    if (record < 0 || record >= records.size() || field < 0 || field >= fields.size()) {
      return null;
    }
    String s = new String(records.get(record)[field], StandardCharsets.ISO_8859_1).trim();
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  double number(int record, int field) {
    byte[] v = value(record, field);
    try {
      // Empty, asterisk-filled or otherwise unparsable values read as 0.
      return v == null ? 0 : Double.parseDouble(new String(v, StandardCharsets.ISO_8859_1));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  // ---- writing ----

  boolean create(String file) {
    fields.clear();
    records.clear();
    try {
      // Creates or truncates the file now, so a path that cannot be written fails here; its
      // contents are only written by close.
      new FileOutputStream(file).close();
    } catch (IOException e) {
      return false;
    }
    path = file;
    return true;
  }

  boolean addField(byte[] name, int type, int width, int decimals) {
    if (type < 0 || type > 4 || width < 1 || width > 255) {
      return false;
    }
    Field f = new Field();
    // Names are cut to 10 bytes, which leaves the descriptor's 11th byte 0 as the terminator.
    f.name = Arrays.copyOf(name, Math.min(name.length, 10));
    // Type 0 gives C, 1 and 2 give N, 3 gives L and 4 gives D; a date is always 8 wide, and only
    // doubles keep their decimals.
    f.type = "CNNLD".charAt(type);
    f.width = type == 4 ? 8 : width;
    f.decimals = type == 2 ? decimals : 0;
    fields.add(f);
    // Each existing record gains a blank value, so every record keeps one value per field.
    for (int r = 0; r < records.size(); r++) {
      byte[][] values = Arrays.copyOf(records.get(r), fields.size());
      values[values.length - 1] = blank(f.width);
      records.set(r, values);
    }
    return true;
  }

  boolean deleteField(int field) {
    if (field < 0 || field >= fields.size()) {
      return false;
    }
    fields.remove(field);
    for (int r = 0; r < records.size(); r++) {
      ArrayList<byte[]> values = new ArrayList<>(Arrays.asList(records.get(r)));
      values.remove(field);
      records.set(r, values.toArray(new byte[0][]));
    }
    return true;
  }

  private static byte[] blank(int width) {
    byte[] b = new byte[width];
    Arrays.fill(b, (byte) ' ');
    return b;
  }

  /** Sets a value, adding a record when record is the next one; too long a value fails, cut. */
  boolean write(int record, int field, byte[] value, boolean rightAligned) {
    // record may equal the count, which appends a blank record before the value is set.
    if (record < 0 || record > records.size() || field < 0 || field >= fields.size()) {
      return false;
    }
    if (record == records.size()) {
      byte[][] values = new byte[fields.size()][];
      for (int i = 0; i < values.length; i++) {
        values[i] = blank(fields.get(i).width);
      }
      records.add(values);
    }
    int width = fields.get(field).width;
    byte[] b = blank(width);
    // For width 5, "42" right aligned becomes "   42". "123456" right aligned becomes "*****", and
    // left aligned it becomes "12345"; both of those return false.
    boolean fits = value.length <= width;
    int length = Math.min(value.length, width);
    if (fits || !rightAligned) {
      System.arraycopy(value, 0, b, rightAligned ? width - length : 0, length);
    } else {
      // A number too wide for its field is written as asterisks, as a null one.
      Arrays.fill(b, (byte) '*');
    }
    records.get(record)[field] = b;
    return fits;
  }

  boolean writeNumber(int record, int field, double value) {
    if (field < 0 || field >= fields.size()) {
      return false;
    }
    // With 2 decimals, 3.14159 becomes "3.14"; Locale.ROOT keeps '.' as the separator.
    String s = String.format(Locale.ROOT, "%." + fields.get(field).decimals + "f", value);
    return write(record, field, s.getBytes(StandardCharsets.ISO_8859_1), true);
  }

  boolean writeNull(int record, int field) {
    if (field < 0 || field >= fields.size()) {
      return false;
    }
    // Numbers are null as asterisks, logicals as '?', dates as zeros, strings as blanks.
    byte[] b = blank(fields.get(field).width);
    char fill = "NFLD".indexOf(fields.get(field).type) < 0 ? ' ' : "**?0".charAt("NFLD".indexOf(fields.get(field).type));
    Arrays.fill(b, (byte) fill);
    // The fill is exactly the field's width, so it fits and write returns true.
    return write(record, field, b, false);
  }

  void close() {
    if (path == null) {
      fields.clear();
      records.clear();
      return;
    }
    try (OutputStream out = new FileOutputStream(path)) {
      // The header has 32 bytes, then 32 per field, then the terminator; each record has one flag
      // byte plus the widths. Two fields 10 and 8 wide give 97 and 19.
      int headerLength = 32 + 32 * fields.size() + 1, recordLength = 1;
      for (Field f : fields) {
        recordLength += f.width;
      }
      Calendar now = Calendar.getInstance();
      byte[] header = new byte[32];
      // Byte 0 is the dBASE III version mark; the year is stored as its offset from 1900.
      header[0] = 0x03;
      header[1] = (byte) (now.get(Calendar.YEAR) - 1900);
      header[2] = (byte) (now.get(Calendar.MONTH) + 1);
      header[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
      putLe(header, 4, 4, records.size());
      putLe(header, 8, 2, headerLength);
      putLe(header, 10, 2, recordLength);
      out.write(header);
      for (Field f : fields) {
        byte[] d = new byte[32];
        System.arraycopy(f.name, 0, d, 0, f.name.length);
        d[11] = (byte) f.type;
        d[16] = (byte) f.width;
        d[17] = (byte) f.decimals;
        out.write(d);
      }
      out.write(0x0D);
      for (byte[][] values : records) {
        // A space flag marks each record as not deleted.
        out.write(' ');
        for (byte[] v : values) {
          out.write(v);
        }
      }
      // 0x1A ends the file.
      out.write(0x1A);
    } catch (IOException e) {
      // The table is lost, as a failed native close loses it.
    }
    // Clearing the path means a second close writes nothing.
    path = null;
    fields.clear();
    records.clear();
  }

  private static void putLe(byte[] b, int at, int length, int value) {
    for (int i = 0; i < length; i++) {
      // Low byte first, the reverse of le.
      b[at + i] = (byte) (value >> 8 * i);
    }
  }
}
