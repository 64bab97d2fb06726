package com.pellatec.cad.photoskectch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.project.data.PointRecord;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSketch2ActivityTest {

    /** A note on the sketch of a surveyed point; OK hands back a JPEG tagged with the point's position. */
    @Test
    public void savesJpegWithGpsTags() throws Exception {
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setNorth(30.5);
        point.setEast(-114.25);
        point.setHeight(25.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSketch2Activity.class).putExtra("PointNode", point);
        PhotoSketch2Activity activity = Robolectric.buildActivity(PhotoSketch2Activity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.button_add_note).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_note)).setText("gate");
        assertTrue(dialog.findViewById(R.id.dialog_button_ok).performClick());
        // The sketch is drawn as a frame draws it.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(activity.findViewById(R.id.button_OK).performClick());

        assertTrue(PhotoSketch2Activity.sketchSaved);
        byte[] jpeg = PhotoSketch2Activity.sketchBytes;
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        assertEquals(30.5, latLong[0], 1e-5);
        assertEquals(-114.25, latLong[1], 1e-5);
        assertEquals(25.0, exif.getAltitude(0), 1e-3);
    }
}
