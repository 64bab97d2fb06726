/*
 * Drives the sketch screen under Robolectric with native graphics. Each test opens it with a
 * PointRecord under the "PointNode" extra and works it only through its buttons, dialogs and touch
 * events. The first test adds a note and a red stroke, then reads the JPEG the screen leaves in
 * its static sketchBytes and checks the GPS tags and the stroke's pixels. The second captures the
 * strings the sketch view draws, to see which point field the elevation note reads.
 */
package com.pellatec.cad.photoskectch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSketch2ActivityTest {

    /** A note and a stroke on the sketch of a surveyed point; OK hands back a JPEG tagged with the point's position. */
    @Test
    public void savesJpegWithGpsTags() throws Exception {
        PointRecord point = new PointRecord();
        point.setName("P1");
        // North and east are given as latitude and longitude degrees; the EXIF check reads back
        // exactly these two values as the position.
        point.setNorth(30.5);
        point.setEast(-114.25);
        point.setHeight(25.0);
        // The screen reads its point from the "PointNode" extra; setup() takes it through create,
        // start and resume before any click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSketch2Activity.class).putExtra("PointNode", point);
        PhotoSketch2Activity activity = Robolectric.buildActivity(PhotoSketch2Activity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.button_add_note).performClick());
        // The dialog opens synchronously on the click, so the latest dialog is the note dialog
        // just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_note)).setText("gate");
        assertTrue(dialog.findViewById(R.id.dialog_button_ok).performClick());
        // A freehand stroke beside the note.
        assertTrue(activity.findViewById(R.id.button_draw).performClick());
        // The draw button opens a dialog of its own, accepted as it stands; after that, touches on
        // the sketch view draw.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick());
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp; the stroke runs in view pixels from (20,20) to (120,90).
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 20, 0));
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 90, 0));
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 90, 0));
        // Ends the drawing mode that the draw button began, before the sketch is drawn and saved.
        assertTrue(activity.findViewById(R.id.button_finish_drawing).performClick());
        // The sketch is drawn as a frame draws it.
        View root = activity.getWindow().getDecorView();
        // The bitmap only gives the drawing pass a target of the decor view's laid-out size; it is
        // not read afterwards.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(activity.findViewById(R.id.button_OK).performClick());

        // The screen leaves its result in static fields, so the test reads them straight off the
        // class after OK.
        assertTrue(PhotoSketch2Activity.sketchSaved);
        byte[] jpeg = PhotoSketch2Activity.sketchBytes;
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        float[] latLong = new float[2];
        // getLatLong returns false when the GPS tags are absent, so this checks they were written
        // at all.
        assertTrue(exif.getLatLong(latLong));
        assertEquals(30.5, latLong[0], 1e-5);
        assertEquals(-114.25, latLong[1], 1e-5);
        // The argument is what getAltitude returns when no altitude tag exists, so a missing tag
        // would give 0 and fail against 25.
        assertEquals(25.0, exif.getAltitude(0), 1e-3);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        boolean stroke = false;
        // The stroke's midpoint is (70,55), halfway between (20,20) and (120,90); the 7 by 7
        // window around it needs the picture to keep the view's pixel coordinates.
        for (int x = 67; x <= 73; x++) {
            for (int y = 52; y <= 58; y++) {
                int c = picture.getPixel(x, y);
                // JPEG compression shifts colours, so red is judged by thresholds, not by an exact
                // value.
                stroke |= Color.red(c) > 150 && Color.green(c) < 100 && Color.blue(c) < 100;
            }
        }
        assertTrue("the stroke is in the picture in the pen's red", stroke);
    }

    /** The point-info note gives the point's grid elevation, as the point library does, not its antenna height. */
    @Test
    public void pointNoteShowsTheGridElevation() throws Exception {
        PointRecord point = new PointRecord();
        // Elevation goes in deltaE and a different value in height, so the number in the note
        // shows which of the two fields was read.
        point.setDeltaE(308.45);
        point.setHeight(310.25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSketch2Activity.class).putExtra("PointNode", point);
        PhotoSketch2Activity activity = Robolectric.buildActivity(PhotoSketch2Activity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.button_add_pt_info).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_height)).setChecked(true);
        // Only the height box is ticked before OK, so the note should carry a single line.
        assertTrue(dialog.findViewById(R.id.dialog_button_ok).performClick());
        List<String> shown = new ArrayList<>();
        // The Canvas subclass records every string passed to drawText instead of painting it; all
        // other draw calls still reach the bitmap.
        activity.sketchView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }
        });
        // Exactly one string: the elevation label, a colon and 308.45 from deltaE, not 310.25 from
        // height.
        assertEquals(Collections.singletonList(activity.getString(R.string.label_point_detail_elevation) + ": 308.45"), shown);
    }
}
