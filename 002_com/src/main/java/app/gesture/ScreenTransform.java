package app.gesture;

import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

/**
 * A map view's world↔screen transform. World coordinates are survey north (x) and east (y) in
 * metres; on screen east runs right and north up, about the centre of the viewport. The scale is
 * in metres per pixel, kept per axis so that a profile can be stretched horizontally.
 * {@link #getInstance()} is the main map's transform; other views make their own.
 * Bounds arrays are {minNorth, minEast, maxNorth, maxEast}.
 */
public class ScreenTransform {
    private static final ScreenTransform instance = new ScreenTransform();
    /** Metres per pixel of the background map at its largest zoom (web tiles at level 22). */
    private static final double BASE_SCALE = 156543.034 / (1 << 22);

    private Rect viewport;
    private double centerNorth, centerEast;
    /** Metres per pixel across (east) and down (north); 0 until set. */
    private double scaleEast, scaleNorth;
    private double resolution = BASE_SCALE;
    private final ArrayList<GestureCallback> listeners = new ArrayList<GestureCallback>();
    private final TransformedBuffer buffer = new TransformedBuffer();

    public static ScreenTransform getInstance() {
        return instance;
    }

    /** The main map's transform. */
    public static ScreenTransform current() {
        return instance;
    }

    /** Screen points of a coordinate list, in a buffer reused by the next call. */
    public static class TransformedBuffer {
        public float[] points = new float[0];
        /** The number of floats used in {@link #points}. */
        public int count;
    }

    // ---- listeners ----

    public void addChangeListener(GestureCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(GestureCallback listener) {
        listeners.remove(listener);
    }

    public void setViewportListener(GestureCallback listener) {
        listeners.clear();
        addChangeListener(listener);
    }

    private void changed() {
        for (GestureCallback listener : new ArrayList<GestureCallback>(listeners)) {
            listener.onRefresh();
        }
    }

    // ---- viewport ----

    public void setViewport(Rect rect) {
        viewport = rect == null ? null : new Rect(rect);
    }

    public void setBounds(Rect rect) {
        setViewport(rect);
    }

    public void setClipBounds(Rect rect) {
        setViewport(rect);
    }

    public void setScreenRect(Rect rect) {
        setViewport(rect);
    }

    public void updateViewport(Rect rect) {
        setViewport(rect);
    }

    /** The screen rectangle, or null before the view has been laid out. */
    public Rect getViewport() {
        return viewport;
    }

    public Rect getScreenRect() {
        return viewport;
    }

    public Rect getMapView() {
        return viewport;
    }

    public Rect getSavedView() {
        return viewport;
    }

    /** The screen rectangle, empty before the view has been laid out. */
    public Rect getBounds() {
        return viewport == null ? new Rect() : viewport;
    }

    public Rect getViewRect() {
        return getBounds();
    }

    public Rect getViewBounds() {
        return getBounds();
    }

    public Rect getScreenSize() {
        return getBounds();
    }

    private float screenCenterX() {
        return viewport == null ? 0f : viewport.exactCenterX();
    }

    private float screenCenterY() {
        return viewport == null ? 0f : viewport.exactCenterY();
    }

    // ---- centre and scale ----

    public xyhCoord getCenter() {
        return new xyhCoord(centerNorth, centerEast);
    }

    public xyhCoord getSavedCenter() {
        return getCenter();
    }

    /** The world coordinate at the top left of the screen. */
    public xyhCoord getOrigin() {
        return screenToWorld(viewport == null ? 0 : viewport.left, viewport == null ? 0 : viewport.top);
    }

    public xyhCoord getStartCoord() {
        return getCenter();
    }

    public void setCenter(xyhCoord center) {
        setCenter(center, false);
    }

    /** With {@code refresh} the listeners redraw. */
    public void setCenter(xyhCoord center, boolean refresh) {
        if (center == null) {
            return;
        }
        centerNorth = center.getDx();
        centerEast = center.getDy();
        if (refresh) {
            changed();
        }
    }

    public void centerOn(xyhCoord center, boolean refresh) {
        setCenter(center, refresh);
    }

    /** Metres per pixel; under 0.0001 means unset. */
    public double getScale() {
        return scaleEast;
    }

    public double getSavedScale() {
        return getScale();
    }

    public double getScaleDistance() {
        return getScale();
    }

    public void setScale(double metresPerPixel) {
        if (metresPerPixel > 0 && !Double.isInfinite(metresPerPixel)) {
            scaleEast = metresPerPixel;
            scaleNorth = metresPerPixel;
        }
    }

    /** The scale from which the background map is shown. */
    public double getBaseScale() {
        return BASE_SCALE;
    }

    public double getScaleResolution() {
        return BASE_SCALE;
    }

    /** The background map's metres per pixel at its current zoom. */
    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    private double east() {
        return scaleEast > 0 ? scaleEast : 1.0;
    }

    private double north() {
        return scaleNorth > 0 ? scaleNorth : east();
    }

    // ---- world → screen ----

    public Point toScreen(double north, double east) {
        return new Point(Math.round(screenX(east)), Math.round(screenY(north)));
    }

    private float screenX(double east) {
        return (float) (screenCenterX() + (east - centerEast) / east());
    }

    private float screenY(double north) {
        return (float) (screenCenterY() - (north - centerNorth) / north());
    }

    public Point toPoint(double north, double east) {
        return toScreen(north, east);
    }

    public Point toScreenPoint(double north, double east) {
        return toScreen(north, east);
    }

    public Point worldToScreen(double north, double east) {
        return toScreen(north, east);
    }

    public Point worldToScreenAt(double north, double east) {
        return toScreen(north, east);
    }

    public Point mapToScreen(double north, double east) {
        return toScreen(north, east);
    }

    public Point coordToScreen(double north, double east) {
        return toScreen(north, east);
    }

    public void toScreen(double north, double east, float[] x, float[] y) {
        x[0] = screenX(east);
        y[0] = screenY(north);
    }

    /** North/east pairs to x/y pairs. */
    public float[] toScreen(double[] coords) {
        float[] result = new float[coords.length - coords.length % 2];
        for (int i = 0; i + 1 < coords.length; i += 2) {
            result[i] = screenX(coords[i + 1]);
            result[i + 1] = screenY(coords[i]);
        }
        return result;
    }

    public float[] toScreenPoints(double[] coords) {
        return toScreen(coords);
    }

    public float[] toScreenCoords(double[] coords) {
        return toScreen(coords);
    }

    public float[] coordsToScreen(double[] coords) {
        return toScreen(coords);
    }

    public float[] worldToScreen(double[] coords) {
        return toScreen(coords);
    }

    public TransformedBuffer transformBuffer(double[] coords) {
        if (buffer.points.length < coords.length) {
            buffer.points = new float[coords.length];
        }
        buffer.count = coords.length - coords.length % 2;
        for (int i = 0; i < buffer.count; i += 2) {
            buffer.points[i] = screenX(coords[i + 1]);
            buffer.points[i + 1] = screenY(coords[i]);
        }
        return buffer;
    }

    /** A length in metres as pixels across. */
    public float toScreenLength(double metres) {
        return (float) (metres / east());
    }

    // ---- screen → world ----

    public void screenToWorld(float x, float y, double[] north, double[] east) {
        north[0] = centerNorth - (y - screenCenterY()) * north();
        east[0] = centerEast + (x - screenCenterX()) * east();
    }

    public xyhCoord screenToWorld(float x, float y) {
        double[] north = new double[1];
        double[] east = new double[1];
        screenToWorld(x, y, north, east);
        return new xyhCoord(north[0], east[0]);
    }

    public xyhCoord screenToCoord(float x, float y) {
        return screenToWorld(x, y);
    }

    /** Pixels across as metres. */
    public double toWorldLength(float pixels) {
        return pixels * east();
    }

    /** The world bounds of a screen rectangle. */
    public double[] toWorldBounds(Rect rect) {
        xyhCoord topLeft = screenToWorld(rect.left, rect.top);
        xyhCoord bottomRight = screenToWorld(rect.right, rect.bottom);
        return new double[] {bottomRight.getDx(), topLeft.getDy(), topLeft.getDx(), bottomRight.getDy()};
    }

    public double[] getWorldBounds(Rect rect) {
        return toWorldBounds(rect);
    }

    public double[] toGeoBounds(Rect rect) {
        return toWorldBounds(rect);
    }

    public double[] getViewExtent(Rect rect) {
        return toWorldBounds(rect);
    }

    public boolean isInExtent(double north, double east, double[] extent) {
        return north >= extent[0] && east >= extent[1] && north <= extent[2] && east <= extent[3];
    }

    // ---- gestures ----

    /** Pans the map with the finger: the world point under it moves by (dx, dy) pixels. */
    public void panBy(float dx, float dy) {
        centerEast -= dx * east();
        centerNorth += dy * north();
        changed();
    }

    public void scrollBy(float dx, float dy) {
        panBy(dx, dy);
    }

    /** Zooms in by {@code factor} (above 1 enlarges) keeping the world point at (x, y) in place. */
    public void zoomAt(float x, float y, float factor) {
        if (factor <= 0) {
            return;
        }
        xyhCoord fixed = screenToWorld(x, y);
        scaleEast = east() / factor;
        scaleNorth = north() / factor;
        keep(fixed, x, y);
        changed();
    }

    public void zoom(float x, float y, float factor) {
        zoomAt(x, y, factor);
    }

    /** Zooms in by {@code factor} about the centre. */
    public void zoomBy(double factor) {
        zoomAt(screenCenterX(), screenCenterY(), (float) factor);
    }

    /** Stretches the horizontal axis only, keeping the world point at x in place. */
    public void zoomHorizontally(float x, double factor) {
        if (factor <= 0) {
            return;
        }
        xyhCoord fixed = screenToWorld(x, screenCenterY());
        scaleNorth = north();
        scaleEast = east() / factor;
        keep(fixed, x, screenCenterY());
        changed();
    }

    private void keep(xyhCoord world, float x, float y) {
        centerEast = world.getDy() - (x - screenCenterX()) * east();
        centerNorth = world.getDx() + (y - screenCenterY()) * north();
    }

    // ---- fitting a world range ----

    /**
     * Centres the range and scales it to fill {@code fill} of the view (0.6 leaves a margin);
     * {@code stretch} scales each axis on its own instead of keeping them equal.
     */
    public void zoomToBounds(double minNorth, double maxNorth, double minEast, double maxEast, double fill, boolean stretch) {
        centerNorth = (minNorth + maxNorth) / 2;
        centerEast = (minEast + maxEast) / 2;
        Rect view = getBounds();
        if (view.width() > 0 && view.height() > 0 && fill > 0) {
            double across = Math.abs(maxEast - minEast) / (view.width() * fill);
            double down = Math.abs(maxNorth - minNorth) / (view.height() * fill);
            double both = Math.max(across, down);
            setAxis(stretch ? across : both, stretch ? down : both);
        }
        changed();
    }

    private void setAxis(double across, double down) {
        if (across > 0 || down > 0) {
            scaleEast = across > 0 ? across : down;
            scaleNorth = down > 0 ? down : across;
        }
    }

    public void zoomToBox(double minNorth, double maxNorth, double minEast, double maxEast, double fill, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, fill, stretch);
    }

    public void zoomToExtent(double minNorth, double maxNorth, double minEast, double maxEast, double fill, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, fill, stretch);
    }

    public void zoomToRange(double minNorth, double maxNorth, double minEast, double maxEast, double fill, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, fill, stretch);
    }

    public void fitBounds(double minNorth, double maxNorth, double minEast, double maxEast, double fill, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, fill, stretch);
    }

    public void fitBounds(double minNorth, double maxNorth, double minEast, double maxEast, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, 1.0, stretch);
    }

    public void setExtent(double minNorth, double maxNorth, double minEast, double maxEast, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, 1.0, stretch);
    }

    public void setWorldRange(double minNorth, double maxNorth, double minEast, double maxEast, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, 1.0, stretch);
    }

    /** As {@link #fitBounds(double, double, double, double, boolean)}, the corners given as (north, east). */
    public void setBounds(double minNorth, double minEast, double maxNorth, double maxEast, boolean stretch) {
        zoomToBounds(minNorth, maxNorth, minEast, maxEast, 1.0, stretch);
    }

    public void setVisibleBounds(double minNorth, double minEast, double maxNorth, double maxEast, boolean stretch) {
        setBounds(minNorth, minEast, maxNorth, maxEast, stretch);
    }
}
