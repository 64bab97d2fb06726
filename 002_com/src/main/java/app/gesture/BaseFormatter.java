package app.gesture;

/**
 * The touch callback of {@link GestureHandler}: the gestures it recognises on a map view.
 */
public abstract class BaseFormatter {
    /** A pinch by {@code scale} about (x, y); false leaves the scale to be folded into the next step. */
    public abstract boolean onScale(float x, float y, float scale);

    /** A drag step by (dx, dy) pixels. */
    public abstract void onScroll(float dx, float dy);

    public abstract void onTap(float x, float y);

    public abstract void onDoubleTap(float x, float y);

    /** The finger lifted after a drag or a pinch. */
    public abstract void onGestureEnd();
}
