/*
 * Keeps a camera on a sphere around the origin, given by distance, azimuth and elevation in
 * radians, plus a pan offset in x and y, and turns touch gestures into changes of those values.
 * The position getters convert the angles to x, y, z with z = distance·cos(elevation), so
 * elevation 0 is straight above the origin. The up getters apply the same formula to a copy tilted
 * a quarter turn further. onTouchEvent reads both to build the screen's right and up directions
 * for panning; one-finger drags rotate the camera and two-finger pinches call zoom. Move events
 * rely on ACTION_DOWN and ACTION_POINTER_DOWN having already stored the start points.
 */
package com.pellatec.cad.three_dimensional;

import android.view.MotionEvent;

import com.vividsolutions.jts.math.Vector2D;
import com.vividsolutions.jts.math.Vector3D;

public class OrbitCamera {
    public float distance = 0.0F;
    public float azimuth = 0.0F;
    public float elevation = 0.0F;
    /**
     * The distance at construction; zoom never lets the camera move farther than this, and the pan
     * step scales by distance / initialDistance.
     */
    private float initialDistance = 0.0F;
    /**
     * Bound on the absolute values of panX and panY, applied after each two-finger pan.
     */
    private float panLimit = 7.0F;

    private final float PI = 3.1415925F;
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    private float secondTouchX = 0.0F;
    private float secondTouchY = 0.0F;
    private float panX;
    private float panY;
    /**
     * 0 means the drag direction is not yet decided, 1 means a horizontal drag that changes
     * azimuth, and 2 means a vertical drag that changes elevation; ACTION_UP resets it to 0.
     */
    private int gestureMode = 0;
    /**
     * Counts the single-finger moves ignored since ACTION_DOWN, up to five.
     */
    private int moveCount = 0;
    private int pointerCount = 0;
    /**
     * Finger spacing in pixels at the last applied zoom step; it is first set when the second
     * finger lands.
     */
    float lastPinchDistance;

    public OrbitCamera(float distance, float azimuth, float elevation, float panLimit) {
        this.distance = distance;
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.initialDistance = this.distance;
        this.panLimit = panLimit;
    }

    /**
     * Spherical to Cartesian: azimuth 0 points along +y and azimuth π/2 along +x, so elevation π/2
     * with azimuth 0 gives (0, distance, 0).
     */
    public float getPositionX() {
        return (float) (this.distance * Math.sin(this.elevation) * Math.sin(this.azimuth));
    }

    public float getPositionY() {
        return (float) (this.distance * Math.sin(this.elevation) * Math.cos(this.azimuth));
    }

    public float getPositionZ() {
        return (float) (this.distance * Math.cos(this.elevation));
    }

    // The up vector is the camera position tilted a further quarter turn in elevation.
    public float getUpX() {
        // The copy keeps this camera's fields untouched. Below π/2, tilting further would pass the
        // pole, so the copy takes π/2 - elevation on the opposite side (azimuth + π, wrapped by %
        // 2π). For example, elevation 0 with azimuth 0 becomes elevation π/2 with azimuth π, which
        // gives an up vector of (0, -distance, 0). At or above π/2, subtracting π/2 is enough: at
        // elevation π/2 the up vector is (0, 0, distance).
        OrbitCamera tilted = new OrbitCamera(this.distance, this.azimuth, this.elevation, this.panLimit);
        if (tilted.elevation < 1.5707963f) {
            tilted.elevation = 1.5707963f - tilted.elevation;
            tilted.azimuth = (tilted.azimuth + PI) % 6.283185f;
        } else {
            tilted.elevation -= 1.5707963f;
        }
        return (float) (tilted.distance * Math.sin(tilted.elevation) * Math.sin(tilted.azimuth));
    }

    public float getUpY() {
        // Same tilt as getUpX; only the returned component differs.
        OrbitCamera tilted = new OrbitCamera(this.distance, this.azimuth, this.elevation, this.panLimit);
        if (tilted.elevation < 1.5707963f) {
            tilted.elevation = 1.5707963f - tilted.elevation;
            tilted.azimuth = (tilted.azimuth + PI) % 6.283185f;
        } else {
            tilted.elevation -= 1.5707963f;
        }
        return (float) (tilted.distance * Math.sin(tilted.elevation) * Math.cos(tilted.azimuth));
    }

    public float getUpZ() {
        // Same tilt as getUpX, returning the z component distance·cos(tilted elevation).
        OrbitCamera tilted = new OrbitCamera(this.distance, this.azimuth, this.elevation, this.panLimit);
        if (tilted.elevation < 1.5707963f) {
            tilted.elevation = 1.5707963f - tilted.elevation;
            tilted.azimuth = (tilted.azimuth + PI) % 6.283185f;
        } else {
            tilted.elevation -= 1.5707963f;
        }
        return (float) (tilted.distance * Math.cos(tilted.elevation));
    }

    /**
     * Sets azimuth and elevation for one of nine fixed views. Values outside 0–8 return false and
     * change nothing. Preset 0 has elevation 0, straight above. Presets 1–4 use elevation π/2.
     * Presets 5–8 use elevation π/4 and different azimuths. Distance and pan are left as they are.
     */
    public boolean setPreset(int preset) {
        if (preset < 0 || preset > 8) {
            return false;
        }
        if (preset != 5) {
            if (preset != 6) {
                if (preset != 7) {
                    if (preset != 8) {
                        switch (preset) {
                            case 0:
                                this.azimuth = PI;
                                this.elevation = 0.0f;
                                break;
                            case 1:
                                this.azimuth = PI;
                                this.elevation = 1.5707963f;
                                break;
                            case 2:
                                this.azimuth = 0.0f;
                                this.elevation = 1.5707963f;
                                break;
                            case 3:
                                this.azimuth = 4.712389f;
                                this.elevation = 1.5707963f;
                                break;
                            case 4:
                                this.azimuth = 1.5707963f;
                                this.elevation = 1.5707963f;
                                break;
                        }
                    } else {
                        this.azimuth = 5.497787f;
                        this.elevation = 0.7853981f;
                    }
                } else {
                    this.azimuth = 0.7853981f;
                    this.elevation = 0.7853981f;
                }
            } else {
                this.azimuth = 2.3561945f;
                this.elevation = 0.7853981f;
            }
        } else {
            this.azimuth = 3.9269905f;
            this.elevation = 0.7853981f;
        }
        return true;
    }

    /**
     * Clears the pan and returns to preset 0; distance is kept.
     */
    public void reset() {
        this.panX = 0.0F;
        this.panY = 0.0F;
        setPreset(0);
    }

    public float getPanX() {
        return this.panX;
    }

    public float getPanY() {
        return this.panY;
    }

    /**
     * Only the direction of factor counts. Above 1, the camera moves 2% closer, so 10 → 9.8 →
     * 9.604. At 1 or below, it moves 2% farther, capped at initialDistance.
     */
    public void zoom(float factor) {
        if (factor > 1.0F) {
            this.distance = (float) (this.distance * 0.98d);
        } else {
            this.distance = (float) (this.distance * 1.02d);
            if (this.distance > this.initialDistance) {
                this.distance = this.initialDistance;
            }
        }
    }

    public void onTouchEvent(MotionEvent e) {
        Vector3D vt = new Vector3D(getPositionX(), getPositionY(), getPositionZ());
        Vector3D vtUp = new Vector3D(getUpX(), getUpY(), getUpZ());
        // Right direction for panning: up × position, normalized. Both vectors are recomputed on
        // every event from the current angles, so a pan follows the current view.
        Vector3D vt2 = cross(vtUp, vt).normalize();
        Vector3D vtUp2 = vtUp.normalize();

        // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match their cases for any finger.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first finger sets the reference point for the drag direction and restarts
                // the five-move dead zone.
                this.touchX = e.getX();
                this.touchY = e.getY();
                this.moveCount = 0;
                this.pointerCount = 1;
                return;
            case MotionEvent.ACTION_UP:
                this.gestureMode = 0;
                this.pointerCount = 0;
                return;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers, each finger's movement is measured from its own start
                // point: touchX/touchY for the first and secondTouchX/secondTouchY, stored on
                // ACTION_POINTER_DOWN, for the second.
                if (this.pointerCount >= 2) {
                    float x = e.getX(0);
                    float y = e.getY(0);
                    float j = e.getX(1);
                    float k = e.getY(1);

                    Vector2D touchA = new Vector2D(x - this.touchX, y - this.touchY);
                    Vector2D touchB = new Vector2D(j - this.secondTouchX, k - this.secondTouchY);

                    // Fingers moving apart or together: pinch zoom
                    if (touchA.dot(touchB) <= 0.0d) {
                        // Zoom steps only after the spacing has changed by more than one pixel
                        // since the last step, so small jitter does nothing. For example, 200 →
                        // 202 px gives factor 1.01 and moves the camera 2% closer, and
                        // lastPinchDistance becomes 202.
                        float pinchDistance = getPointerDistance(e);
                        if (pinchDistance > this.lastPinchDistance + 1.0F) {
                            zoom(pinchDistance / this.lastPinchDistance);
                            this.lastPinchDistance = pinchDistance;
                        }
                        if (pinchDistance < this.lastPinchDistance - 1.0F) {
                            zoom(pinchDistance / this.lastPinchDistance);
                            this.lastPinchDistance = pinchDistance;
                        }
                        return;
                    }
                    // Both fingers moving the same way is a pan; the step shrinks as the camera
                    // closes in, for example 0.2 * 0.5 = 0.1 units at half the initial distance.
                    float step = 0.2f * (this.distance / this.initialDistance);
                    // Only the dominant axis of the first finger's drift counts: horizontal drift
                    // moves along the right vector and vertical drift along the up vector. Only
                    // their x and y parts are added, and each move event adds one fixed step for
                    // as long as the drift persists.
                    if (Math.abs(touchA.getX()) > Math.abs(touchA.getY())) {
                        if (touchA.getX() < 0.0d) {
                            this.panX = (float) (((double) this.panX) + (((double) step) * vt2.getX()));
                            this.panY = (float) (((double) this.panY) + (((double) step) * vt2.getY()));
                        } else {
                            this.panX = (float) (((double) this.panX) - (((double) step) * vt2.getX()));
                            this.panY = (float) (((double) this.panY) - (((double) step) * vt2.getY()));
                        }
                    } else if (touchA.getY() < 0.0d) {
                        this.panX = (float) (((double) this.panX) - (((double) step) * vtUp2.getX()));
                        this.panY = (float) (((double) this.panY) - (((double) step) * vtUp2.getY()));
                    } else {
                        this.panX = (float) (((double) this.panX) + (((double) step) * vtUp2.getX()));
                        this.panY = (float) (((double) this.panY) + (((double) step) * vtUp2.getY()));
                    }

                    // Clamps each pan coordinate to ±panLimit independently.
                    if (this.panY > this.panLimit) {
                        this.panY = this.panLimit;
                    } else if (this.panY < (-this.panLimit)) {
                        this.panY = -this.panLimit;
                    }
                    if (this.panX > this.panLimit) {
                        this.panX = this.panLimit;
                        return;
                    } else if (this.panX < (-this.panLimit)) {
                        this.panX = -this.panLimit;
                        return;
                    } else {
                        return;
                    }
                }

                // Single-finger path; touchX/touchY still hold the down point until the dead zone
                // ends, because the early return skips the update below.
                float x2 = e.getX();
                float y2 = e.getY();

                // Ignore the first few moves before deciding the drag direction
                if (this.moveCount < 5 && this.gestureMode == 0) {
                    this.moveCount++;
                    return;
                }
                // Once the dead zone ends, the larger of the x and y drift since the down point
                // fixes the mode until the finger lifts.
                if (this.gestureMode == 0) {
                    if (Math.abs(x2 - this.touchX) > Math.abs(y2 - this.touchY)) {
                        this.gestureMode = 1;
                    } else {
                        this.gestureMode = 2;
                    }
                }

                // Each move event turns a fixed 0.04 rad in the sign of the drag, however far the
                // finger moved, and azimuth wraps to stay between 0 and 2π.
                if (this.gestureMode == 1) {
                    if (x2 - this.touchX > 0.0f) {
                        this.azimuth += 0.04f;
                    } else {
                        this.azimuth -= 0.04f;
                    }
                    if (this.azimuth >= 6.283185f) {
                        this.azimuth -= 6.283185f;
                    } else if (this.azimuth <= 0.0f) {
                        this.azimuth += 6.283185f;
                    }
                } else if (this.gestureMode == 2) {
                    // Dragging down lowers elevation and dragging up raises it, in steps of 0.04
                    // rad with no bound applied here.
                    if (y2 - this.touchY > 0.0f) {
                        this.elevation -= 0.04f;
                    } else {
                        this.elevation += 0.04f;
                    }
                }
                // Storing this point makes the next move's sign test compare against this event,
                // not the down point.
                this.touchX = x2;
                this.touchY = y2;
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.pointerCount++;
                // Records the second finger's start point and the initial spacing; the two-finger
                // branch reads pointer index 1 on every move.
                this.secondTouchX = e.getX(1);
                this.secondTouchY = e.getY(1);
                this.lastPinchDistance = getPointerDistance(e);
                return;
            case MotionEvent.ACTION_POINTER_UP:
                this.pointerCount--;
                return;
        }
    }

    /**
     * Euclidean pixel distance between pointers 0 and 1; for example, (0, 0) and (30, 40) give 50.
     */
    private float getPointerDistance(MotionEvent e) {
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Cross product a × b; for example, (0,0,1) × (1,0,0) = (0,1,0).
     */
    private Vector3D cross(Vector3D a, Vector3D b) {
        double x = (a.getY() * b.getZ()) - (b.getY() * a.getZ());
        double y = (a.getZ() * b.getX()) - (b.getZ() * a.getX());
        double z = (a.getX() * b.getY()) - (b.getX() * a.getY());
        return new Vector3D(x, y, z);
    }
}
