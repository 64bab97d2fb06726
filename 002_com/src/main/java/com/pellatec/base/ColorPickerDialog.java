/*
 * Shows a dialog with a hue ring around a filled disk that previews the chosen color, starting at
 * initialColor. Dragging a touch that began on the ring sets the disk color from the touch angle.
 * Lifting a touch that began on the disk while still over it passes the disk color and requestCode
 * to the listener and dismisses the dialog. An optional view from setCustomView joins the wheel's
 * layout when the dialog is created.
 */
package com.pellatec.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pellatec.ufopad.R;

public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, int requestCode);
    }

    private OnColorSelectedListener listener;
    private int initialColor;
    private int requestCode = -1;
    private View customView = null;
    Context context;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener, int requestCode) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.initialColor = initialColor;
        this.requestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();

        // The wheel is square, sized to the smaller of half the display height and 70% of its
        // width. On a 1080x1920 display that is min(960, 756) = 756 pixels.
        int minDimension = Math.min((int) (display.getHeight() * 0.5f),
                (int) (display.getWidth() * 0.7f));

        RelativeLayout layout = new RelativeLayout(context);
        View colorWheel = new ColorWheelView(context, minDimension, minDimension);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorWheel.setLayoutParams(params);
        layout.addView(colorWheel);

        // A view can have only one parent, so one still attached to an earlier RelativeLayout is
        // detached by clearing that layout.
        if (customView != null) {
            if (customView.getParent() != null &&
                    customView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) customView.getParent()).removeAllViews();
            }
            // It is added after the wheel with no layout rules, so it sits at the top left and
            // draws above the wheel.
            layout.addView(customView);
        }

        setContentView(layout);
        setTitle(R.string.dialog_title_color_picker);
    }

    /**
     * This takes effect only if called before onCreate, which runs when the dialog is first shown.
     */
    public void setCustomView(View view) {
        this.customView = view;
    }

    private class ColorWheelView extends View {
        /**
         * interpolateColor reads the same stops, so the picked color matches the ring under the
         * finger. The first and last stops are equal, leaving no seam at angle zero.
         */
        private final int[] colors = new int[]{
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };

        private Paint centerPaint;
        private Paint ringPaint;
        private int width;
        private int height;
        private float centerRadius;
        private float ringRadius;
        private boolean touchInBounds;
        private boolean hueTracking = true;
        private boolean isCenterPressed;
        private boolean isRingPressed;

        private float minX;
        private float maxX;
        private float minY;
        private float maxY;

        public ColorWheelView(Context context, int height, int width) {
            super(context);
            this.height = height;
            this.width = width;
            this.setMinimumHeight(height);
            this.setMinimumWidth(width);

            // The gradient is centered at the origin because onDraw translates the canvas to the
            // view's center. Both the sweep and atan2 in onTouchEvent grow clockwise from the
            // positive x axis on screen.
            SweepGradient gradient = new SweepGradient(0, 0, colors, null);
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(gradient);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(AppUtils.dpToPx(context, 35));

            // The stroke is centered on ringRadius, so its outer edge lands at 70% of half the
            // width. With width 756 and a 70-pixel stroke: 378 * 0.7 - 35 = 229.6, and the disk
            // radius is (229.6 - 35) * 0.7 = 136.22.
            float ringRadiusVal = width / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;
            ringRadius = ringRadiusVal;

            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(5);

            centerRadius = (ringRadiusVal - ringPaint.getStrokeWidth() / 2) * 0.7f;
        }

        /**
         * Both sides are scaled by pi, so this compares squared distances from the center. Points
         * exactly on either edge count as outside.
         */
        private boolean isInRing(float x, float y, float outerRadius, float innerRadius) {
            double pi = Math.PI;
            double outerRadiusSq = pi * outerRadius * outerRadius;
            double innerRadiusSq = pi * innerRadius * innerRadius;
            double distanceSq = pi * (x * x + y * y);
            return distanceSq < outerRadiusSq && distanceSq > innerRadiusSq;
        }

        private boolean isInCenter(float x, float y, float radius) {
            double centerRadiusSq = Math.PI * radius * radius;
            double distanceSq = Math.PI * (x * x + y * y);
            return distanceSq < centerRadiusSq;
        }

        private boolean isInBounds(float x, float y) {
            return x <= this.maxX && x >= this.minX && y <= this.maxY && y >= this.minY;
        }

        @Override
        @SuppressLint("DrawAllocation")
        protected void onDraw(Canvas canvas) {
            float translateX = width / 2;
            float translateY = height / 2;
            canvas.translate(translateX, translateY);
            canvas.drawCircle(0, 0, centerRadius, centerPaint);

            // While pressed, a stroked highlight is drawn just outside the disk: opaque over the
            // disk, alpha 144 once the finger moves off. setAlpha changes the paint color, so the
            // color and FILL style are restored afterwards.
            if (isCenterPressed || isRingPressed) {
                int originalColor = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);
                if (isCenterPressed) {
                    centerPaint.setAlpha(255);
                } else if (isRingPressed) {
                    centerPaint.setAlpha(144);
                }
                canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);
                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(originalColor);
            }

            // The stroke on this circle spans ringRadius plus and minus half its width, the same
            // band onTouchEvent tests.
            canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius), ringPaint);

            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The fixed sizes are passed as measure specs with zero mode bits (UNSPECIFIED). View
            // then measures to the constructor's minimum sizes, ignoring the parent's constraints.
            super.onMeasure(width, height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - width / 2;
            float y = event.getY() - height / 2;

            float ringOuterRadius = ringRadius + ringPaint.getStrokeWidth() / 2;
            float ringInnerRadius = ringRadius - ringPaint.getStrokeWidth() / 2;
            boolean inRing = isInRing(x, y, ringOuterRadius, ringInnerRadius);
            boolean inCenter = isInCenter(x, y, centerRadius);
            boolean inBounds = isInBounds(x, y);

            switch (event.getAction()) {
                // A gesture tracks hue only if it starts inside the ring and can select only if it
                // starts on the disk. DOWN then continues into the updates below.
                case MotionEvent.ACTION_DOWN:
                    hueTracking = inRing;
                    touchInBounds = inBounds;
                    isCenterPressed = inCenter;
                    break;

                case MotionEvent.ACTION_UP:
                    // Selection needs a press that stayed a disk press and ends over the disk. The
                    // listener gets the current disk color before the dialog closes, and every
                    // gesture flag is cleared.
                    if (isCenterPressed && inCenter && listener != null) {
                        int selectedColor = centerPaint.getColor();
                        listener.onColorSelected(selectedColor, requestCode);
                        ColorPickerDialog.this.dismiss();
                    }
                    if (hueTracking) {
                        hueTracking = false;
                    }
                    if (touchInBounds) {
                        touchInBounds = false;
                    }
                    if (isCenterPressed) {
                        isCenterPressed = false;
                    }
                    if (isRingPressed) {
                        isRingPressed = false;
                    }
                    invalidate();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    break;

                default:
                    return true;
            }

            // atan2 gives -pi..pi, which is mapped to 0..1. Straight up is -pi/2, which becomes
            // -0.25 + 1 = 0.75, halfway between stops 4 and 5.
            if (hueTracking && inRing) {
                double angle = (float) Math.atan2(y, x);
                float normalizedHue = (float) (angle / (2 * Math.PI));
                if (normalizedHue < 0) {
                    normalizedHue += 1;
                }
                centerPaint.setColor(interpolateColor(colors, normalizedHue));
            }

            // An active press follows the finger: over the disk it is a disk press, elsewhere a
            // ring press that only dims the highlight and cannot select.
            if ((isCenterPressed && inCenter) || (isRingPressed && inCenter)) {
                isCenterPressed = true;
                isRingPressed = false;
            } else if (isCenterPressed || isRingPressed) {
                isCenterPressed = false;
                isRingPressed = true;
            } else {
                isCenterPressed = false;
                isRingPressed = false;
            }

            invalidate();
            return true;
        }

        /**
         * The ends are clamped, so below 1 baseIdx + 1 never passes the last index.
         */
        private int interpolateColor(int[] colors, float position) {
            if (position <= 0) {
                return colors[0];
            }
            if (position >= 1) {
                return colors[colors.length - 1];
            }
            float scaledPos = position * (colors.length - 1);
            int baseIdx = (int) scaledPos;
            float localPos = scaledPos - baseIdx;

            int startColor = colors[baseIdx];
            int endColor = colors[baseIdx + 1];

            int alpha = interpolateChannel(Color.alpha(startColor), Color.alpha(endColor), localPos);
            int red = interpolateChannel(Color.red(startColor), Color.red(endColor), localPos);
            int green = interpolateChannel(Color.green(startColor), Color.green(endColor), localPos);
            int blue = interpolateChannel(Color.blue(startColor), Color.blue(endColor), localPos);

            return Color.argb(alpha, red, green, blue);
        }

        private int interpolateChannel(int start, int end, float ratio) {
            // From 255 to 0 at ratio 0.5 this gives 255 + round(-127.5) = 255 - 127 = 128.
            return start + Math.round(ratio * (end - start));
        }
    }
}
