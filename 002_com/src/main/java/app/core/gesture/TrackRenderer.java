package app.core.gesture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import app.incline.GnssPositionManager;
import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

/**
 * The trail of the receiver's recent fixed positions on the main map: each draw adds the current
 * position when it has moved, and joins the last positions with a line.
 */
public class TrackRenderer {
    private static final TrackRenderer instance = new TrackRenderer();
    private static final int MAX_POINTS = 500;
    /** Moves shorter than this (metres) are not added. */
    private static final double MIN_STEP = 0.05;

    private final ArrayList<double[]> track = new ArrayList<double[]>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static TrackRenderer getInstance() {
        return instance;
    }

    public void draw(Canvas canvas) {
        GnssPositionManager position = GnssPositionManager.getInstance();
        if (position.isRecentlyFixed()) {
            xyhCoord now = position.getXyh();
            double[] last = track.isEmpty() ? null : track.get(track.size() - 1);
            if (last == null || Math.hypot(now.getDx() - last[0], now.getDy() - last[1]) > MIN_STEP) {
                track.add(new double[] {now.getDx(), now.getDy()});
                if (track.size() > MAX_POINTS) {
                    track.remove(0);
                }
            }
        }
        if (track.size() < 2) {
            return;
        }
        double[] coords = new double[track.size() * 2];
        for (int i = 0; i < track.size(); i++) {
            coords[2 * i] = track.get(i)[0];
            coords[2 * i + 1] = track.get(i)[1];
        }
        float[] points = ScreenTransform.getInstance().toScreen(coords);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(2);
        for (int i = 2; i + 1 < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
    }
}
