package app.gesture;

/**
 * The viewport listener of {@link ScreenTransform}: told after each change of the transform.
 */
public abstract class GestureCallback {
    public abstract void onRefresh();
}
