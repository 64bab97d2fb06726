/*
 * Writes a one-polygon shapefile byte by byte, with a one-field dBase table beside it, into a new
 * project's map folder. It then passes the file's path to the background-layer page as a picker
 * result would arrive. Finally it checks that the layer manager holds exactly one polygon layer
 * with that file's name, fields and bounds, and that the layer config file was written.
 */
package com.pellatec.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.map.shapelib.CDbfWriter;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.EntityType;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** S10: a shapefile chosen on the background-layer page becomes a layer with its polygon and fields. */
@RunWith(RobolectricTestRunner.class)
public class ShapeLayerTest {

    /** One polygon record: the square 100..110 east, 200..210 north. */
    private static void writeSquare(File shp) throws Exception {
        double[] xy = {100, 200, 100, 210, 110, 210, 110, 200, 100, 200};
        // 236 bytes: a 100-byte file header, an 8-byte record header and 128 bytes of polygon
        // content.
        ByteBuffer b = ByteBuffer.allocate(236);
        // Big-endian fields: file code 9994, file length 118 sixteen-bit words (236 bytes), record
        // number 1 and content length 64 words (128 bytes).
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, 118).putInt(100, 1).putInt(104, 64);
        // Little-endian fields: version 1000, shape type 5 (polygon) in both the file header and
        // the record.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5).putInt(108, 5);
        // The same bounding box goes into the file header at 36 and the record at 112.
        for (int at : new int[]{36, 112}) {
            b.putDouble(at, 100).putDouble(at + 8, 200).putDouble(at + 16, 110).putDouble(at + 24, 210);
        }
        // One part of five points, starting at point index 0.
        b.putInt(144, 1).putInt(148, 5).putInt(152, 0);
        // The five points close the ring back at (100, 200); they end exactly at byte 156 + 80 =
        // 236.
        for (int i = 0; i < xy.length; i++) b.putDouble(156 + 8 * i, xy[i]);
        try (FileOutputStream out = new FileOutputStream(shp)) {
            out.write(b.array());
        }
    }

    @Test
    public void shapefileBecomesALayer() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB6", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        File shp = new File(ProjectManager.getInstance().getMapDir(), "Lots.shp");
        writeSquare(shp);
        CDbfWriter dbf = new CDbfWriter();
        dbf.CreateFile(new File(shp.getParent(), "Lots.dbf").getPath());
        dbf.AddField("NAME".getBytes(), 0, 10, 0, 10);
        dbf.WriteStringAttribute(0, 0, "Lot1".getBytes(), 10);
        dbf.Close();

        LayerSettingActivity activity = Robolectric.buildActivity(LayerSettingActivity.class, new Intent().putExtra("default", 1)).setup().get();
        BgLayerFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BgLayerFragment) page = (BgLayerFragment) f;
        }
        // The file's path arrives under "RootPath", with request code 1 and result code 998.
        page.onActivityResult(1, 998, new Intent().putExtra("RootPath", shp.getPath()));

        assertEquals(1, LayerManager.getInstance().getLayerCount());
        ShpLayerItem layer = (ShpLayerItem) LayerManager.getInstance().getLayer(0);
        // The layer name comes from "Lots.shp" without its extension, in lower case.
        assertEquals("lots", layer.name);
        assertEquals(EntityType.ENTITY_TYPE_SHP_POLYGON, layer.getShapeType());
        assertEquals(Arrays.asList("NAME"), layer.getFieldNames());
        double[] minx = new double[1], maxx = new double[1], miny = new double[1], maxy = new double[1];
        layer.getShapeBounds(minx, maxx, miny, maxy);
        assertEquals(100, minx[0], 0);
        assertEquals(210, maxy[0], 0);
        assertTrue(new File(ProjectManager.getInstance().getProjectConfigDir(), "LayerConfig.cfg").length() > 0);
    }
}
