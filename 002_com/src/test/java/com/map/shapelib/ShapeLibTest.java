/*
 * Writes a DBF attribute table and an entity box file through the shapelib wrappers, then reopens
 * each and checks that fields, records and values read back as written. Each test writes, closes,
 * then reads with a fresh reader or the reopened file, so the checks see what reached disk. Both
 * tests end by showing that opening a missing file returns false.
 */
package com.map.shapelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** shapelib through its wrappers: DBF attributes and the entity box file. */
public class ShapeLibTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * GBK encodes the non-ASCII name, both when it is written to the string field and when it is
   * decoded for comparison.
   */
  private static final Charset GBK = Charset.forName("GBK");

  @Test
  public void dbfWrittenReadsBackAsTheShapeEntitiesReadIt() throws Exception {
    String path = new File(tmp.getRoot(), "a.dbf").getPath();
    CDbfWriter writer = new CDbfWriter();
    assertTrue(writer.CreateFile(path));
    assertTrue(writer.AddField("NAME".getBytes(), 0, 12, 0, 0));
    assertTrue(writer.AddField("COUNT".getBytes(), 1, 6, 0, 0));
    // GONE exists only to be deleted before closing, so the fields after it move down one index:
    // AREA from 3 to 2 and OK from 4 to 3.
    assertTrue(writer.AddField("GONE".getBytes(), 0, 4, 0, 0));
    assertTrue(writer.AddField("AREA".getBytes(), 2, 12, 3, 0));
    assertTrue(writer.AddField("OK".getBytes(), 3, 1, 0, 0));
    // No record exists yet, so writing to index 1 must fail rather than create records 0 and 1.
    assertFalse("no record 1 before record 0", writer.WriteIntegerAttribute(1, 1, 5));
    byte[] name = "地块 A".getBytes(GBK);
    assertTrue(writer.WriteStringAttribute(0, 0, name, name.length));
    assertTrue(writer.WriteIntegerAttribute(0, 1, -42));
    // AREA keeps 3 decimals, so 1234.5678 reads back rounded to 1234.568.
    assertTrue(writer.WriteDoubleAttribute(0, 3, 1234.5678));
    assertTrue(writer.WriteLogicalAttribute(0, 4, 'T'));
    // The null write is what creates record 1; read back, its integer is 0 and its string is
    // empty.
    assertTrue(writer.WriteNULLAttribute(1, 1));
    // 1234567 has seven digits but COUNT is six wide, so the write is refused.
    assertFalse("wider than the field", writer.WriteIntegerAttribute(1, 1, 1234567));
    assertTrue(writer.DeleteField(2));
    writer.Close();

    CDbfReader reader = new CDbfReader();
    assertTrue(reader.OpenFile(path));
    assertEquals(2, reader.GetRecordCount());
    assertEquals(4, reader.GetFieldCount());
    assertEquals("AREA", new String(reader.GetFieldName(2)));
    assertArrayEquals(new int[] {0, 1, 2, 3}, new int[] {reader.GetFieldType(0),
        reader.GetFieldType(1), reader.GetFieldType(2), reader.GetFieldType(3)});
    assertEquals("地块 A", new String(reader.GetAttributeString(0, 0), GBK));
    assertEquals(-42, reader.GetAttributeInteger(0, 1));
    assertEquals(1234.568, reader.GetAttributeDouble(0, 2), 0);
    assertEquals("T", new String(reader.GetAttributeLogical(0, 3)));
    assertEquals(0, reader.GetAttributeInteger(1, 1));
    assertEquals("", new String(reader.GetAttributeString(1, 0)));
    reader.Close();
    assertFalse(reader.OpenFile(new File(tmp.getRoot(), "none.dbf").getPath()));
  }

  @Test
  public void entityBoxesReadBackInOrder() throws Exception {
    String path = new File(tmp.getRoot(), "boxes.bin").getPath();
    CEntityBoxInfoFile file = new CEntityBoxInfoFile();
    assertTrue(file.createFile(path));
    for (int i = 0; i < 2; i++) {
      EntityBoxInfo box = new EntityBoxInfo();
      box.setFxMin(i);
      box.setFxMax(i + 0.5f);
      box.setFyMin(-i);
      box.setFyMax(9.25f);
      box.setColor(0xFF00FF00);
      box.setNFID(10 + i);
      file.writeEntityInfo(box);
    }
    file.close();
    // Two boxes take 48 bytes, so 24 per record, which six four-byte values (four floats and two
    // ints) fill; any added header or layout change breaks this length.
    assertEquals(48, new File(path).length());

    assertTrue(file.openFile(path));
    EntityBoxInfo box = new EntityBoxInfo();
    // After the second read, box holds record 1 (i = 1), which the checks below compare.
    assertTrue(file.nextEntityInfo(box));
    assertTrue(file.nextEntityInfo(box));
    assertArrayEquals(new float[] {1, 1.5f, -1, 9.25f},
        new float[] {box.getFxMin(), box.getFxMax(), box.getFyMin(), box.getFyMax()}, 0);
    assertEquals(0xFF00FF00, box.getColor());
    assertEquals(11, box.getNFID());
    assertFalse(file.nextEntityInfo(box));
    file.close();
    assertFalse(file.openFile(new File(tmp.getRoot(), "none.bin").getPath()));
  }
}
