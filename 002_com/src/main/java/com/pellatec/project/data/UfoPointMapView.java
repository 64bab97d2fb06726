/*
 * Map view that draws a list of points with pan and zoom, a north arrow, a scale bar and a pulsing
 * ring on one selected point. Touches go to a GestureHandler whose MapGestureListener changes the
 * shared ScreenTransform, and onDraw projects the points through that transform each frame. The
 * transform is fitted to the points on the first draw after setPointsList. startAnimation drives
 * two ValueAnimators, and onDraw uses the ring values to size and fade the selected point's
 * circles.
 */
package com.pellatec.project.data;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

import app.gesture.BaseFormatter;
import app.gesture.GestureHandler;
import app.gesture.ScreenTransform;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.DxfLayerView;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class UfoPointMapView extends View {
    private GestureHandler touchHandler = new GestureHandler();
    /**
     * World-to-screen transform shared with MapGestureListener, which zooms and pans it. It is
     * given the canvas bounds at the start of each draw.
     */
    ScreenTransform screenConverter = new ScreenTransform();
    /**
     * The view's own copy of the points. setPointsList replaces its contents.
     */
    private ArrayList<CadPoint> points = new ArrayList<>();
    /**
     * -1 means no selection. onDraw and startAnimation ignore any index outside the list.
     */
    private int selectedIndex = -1;
    /**
     * Ring values read by onDraw. ringRadius scales the inner circle and ringAlpha the outer one,
     * both in units of the label text size.
     */
    float ringRadius = 0.0F;
    float ringAlpha = 0.0F;
    ValueAnimator radiusAnimator = null;
    ValueAnimator alphaAnimator = null;
    /**
     * Set to 0 by startAnimation, and to 100 by stopAnimation and on detach.
     */
    int animationPhase = 0;
    /**
     * Start and end values for the two animators: radius from 0.7 to 0.8 and alpha from 0.8 to
     * 1.8. onDraw also reads entries 1 and 3 for its fades.
     */
    float[] animationRanges = new float[]{0.7F, 0.8F, 0.8F, 1.8F};
    /**
     * False means a fit to the points is pending. onDraw performs the fit once and then sets this
     * to true.
     */
    boolean needsFit = false;
    private Paint paint = null;
    private final int maxDrawCount = 600;
    DxfLayerView.MapClickListener mapClickListener = null;
    BaseFormatter gestureListener;
    DxfLayerView.RangeSelectListener rangeSelectListener;
    /**
     * The current drag rectangle in view pixels. SelectionTouchListener writes it and onDraw draws
     * it while it is non-null.
     */
    RectF selectionRect;
    private View.OnTouchListener touchListener;
    /**
     * Press and latest touch positions, kept by SelectionTouchListener to build selectionRect.
     */
    float downX = 0;
    float downY = 0;
    float currentX = 0;
    float currentY = 0;

    public UfoPointMapView(Context context) {
        super(context);
        // The gesture listener is built before initTouch because initTouch hands it to the
        // GestureHandler.
        this.gestureListener = new MapGestureListener(this);
        this.rangeSelectListener = null;
        this.selectionRect = null;
        this.touchListener = new SelectionTouchListener(this);
        this.initTouch();
    }

    public UfoPointMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureListener = new MapGestureListener(this);
        this.rangeSelectListener = null;
        this.selectionRect = null;
        this.touchListener = new SelectionTouchListener(this);
        this.initTouch();
    }

    public UfoPointMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gestureListener = new MapGestureListener(this);
        this.rangeSelectListener = null;
        this.selectionRect = null;
        this.touchListener = new SelectionTouchListener(this);
        this.initTouch();
    }

    public ScreenTransform getScreenMapConvert() {
        return this.screenConverter;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same phase value as stopAnimation.
        this.animationPhase = 100;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The screen rectangle is refreshed before any projection, so a size change takes effect
        // in this frame, including in the fit below.
        this.screenConverter.setScreenRect(canvas.getClipBounds());
        canvas.drawColor(this.getResources().getColor(R.color.application_main_color));
        if (!this.needsFit) {
            this.fitToPoints();
            this.needsFit = true;
        }

        // The Paint is created on the first frame and reused. Later steps change its colour and
        // text size.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setColor(-16776961);
            this.paint.setStyle(Paint.Style.FILL);
        }

        // The drag rectangle is drawn first, so the arrow, scale bar and points appear on top of
        // it.
        if (this.selectionRect != null) {
            canvas.drawRect(this.selectionRect, this.paint);
        }

        this.drawNorthArrow(canvas);
        this.drawScaleBar(canvas);
        // Sizes are scaled against a 240-pixel reference width. A 480-pixel canvas gives scale 2
        // and label text 20 pixels high.
        float scale = (float)((double)canvas.getWidth() / 240.0D);
        float lenght = 10.0F * scale;
        this.paint.setTextSize(lenght);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.points.size()) {
            CadPoint curPt = this.points.get(this.selectedIndex);
            Point curScreen = this.screenConverter.toScreen(curPt.north, curPt.east);
            // The outer ring fades as ringAlpha grows. At 0.8 its alpha is (1.8 - 0.8) * 75 = 75,
            // and at 1.8 it is 0.
            int alpha = (int)((this.animationRanges[3] - this.ringAlpha) * 75.0F);
            int color = Color.argb(alpha, 255, 0, 0);
            this.paint.setColor(color);
            canvas.drawCircle((float)curScreen.x, (float)curScreen.y, this.ringAlpha * lenght, this.paint);
            // The inner circle's alpha is 160 * (0.8 - ringRadius + 0.2), which gives 48 at
            // ringRadius 0.7 and 32 at 0.8.
            alpha = (int)(160.0D * (this.animationRanges[1] - this.ringRadius + 0.2D));
            color = Color.argb(alpha, 233, 0, 0);
            this.paint.setColor(color);
            canvas.drawCircle((float)curScreen.x, (float)curScreen.y, lenght * this.ringRadius, this.paint);
        }

        // World bounds of what is on screen, used to skip points outside the view.
        double[] visibleRect = this.screenConverter.toWorldBounds(canvas.getClipBounds());
        int pointLength = this.points.size();
        this.paint.setColor(-16776961);
        int startIndex = 0;
        int endIndex = this.points.size();
        // 显示类型为2时，最多绘制 getLastPtCount() 个点
        if (DisplayConfig.getInstance().getType() == 2) {
            // With 1000 points and a last-point count of 50, drawing starts at index 950.
            startIndex = Math.max(0, pointLength - DisplayConfig.getInstance().getLastPtCount());
        }

        int numberDrawn = 0;

        // Stops at the smaller of the list size and endIndex, and startIndex is clamped at 0, so a
        // DisplayConfig count larger than the list is harmless. Because the test is numberDrawn <= 600, at most 601 visible points
        // are drawn per frame.
        for(int index = startIndex; index < pointLength && index < endIndex && numberDrawn <= 600; ++index) {
            CadPoint point = this.points.get(index);
            // Only points inside the visible box count toward the draw limit.
            if (point.matchesBox(visibleRect[0], visibleRect[2], visibleRect[1], visibleRect[3])) {
                point.drawLabeled(canvas, this.screenConverter, this.paint, scale, DisplayConfig.getInstance().getContent());
                ++numberDrawn;
            }
        }

    }

    public void setOnMapClickListener(DxfLayerView.MapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * A null list is ignored. Otherwise the points are copied into the view's own list, a new fit
     * is requested and a redraw is scheduled.
     */
    public void setPointsList(ArrayList<CadPoint> points) {
        if (points != null) {
            this.points.clear();
            this.points.addAll(points);
            this.needsFit = false;
            this.invalidate();
        }
    }

    public void setRangeSelectListener(DxfLayerView.RangeSelectListener listener) {
        this.rangeSelectListener = listener;
    }

    /**
     * No redraw is requested here, so the new index shows on the next draw.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private void initTouch() {
        this.touchHandler.setListener(this.gestureListener);
        this.setOnTouchListener(this.touchHandler);
    }

    public void startAnimation() {
        // With no valid selection, nothing is created or started.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.points.size()) {
            this.animationPhase = 0;
            // The animators are built once and reused, each with its update and end listeners
            // attached.
            if (this.radiusAnimator == null) {
                this.radiusAnimator = ValueAnimator.ofFloat(new float[]{this.animationRanges[0], this.animationRanges[1]});
                this.radiusAnimator.addUpdateListener(new PointMapAnimationListener(this));
                this.radiusAnimator.addListener(new PointMapAnimEndListener(this));
                this.radiusAnimator.setDuration(200L);
                // Mode 2 is ValueAnimator.REVERSE and there is one repeat, so the radius runs from
                // 0.7 to 0.8 and back, about 400 ms in all.
                this.radiusAnimator.setRepeatMode(2);
                this.radiusAnimator.setRepeatCount(1);
                this.radiusAnimator.setInterpolator(new AnticipateOvershootInterpolator());
            }

            if (this.alphaAnimator == null) {
                this.alphaAnimator = ValueAnimator.ofFloat(new float[]{this.animationRanges[2], this.animationRanges[3]});
                this.alphaAnimator.addUpdateListener(new PointMapUpdateListener(this));
                this.alphaAnimator.addListener(new PointMapFadeListener(this));
                // This method starts only the radius animator. The 800 ms alpha animator runs from
                // 0.8 to 1.8 on an accelerating curve.
                this.alphaAnimator.setDuration(800L);
                this.alphaAnimator.setInterpolator(new AccelerateInterpolator());
            }

            // A running radius animation is ended first, so each call restarts it from its start
            // value.
            if (this.radiusAnimator.isRunning()) {
                this.radiusAnimator.end();
            }

            this.radiusAnimator.start();
        }
    }

    public void stopAnimation() {
        // Both animators are cancelled if they were built. The ring values keep whatever they last
        // held.
        this.animationPhase = 100;
        if (this.radiusAnimator != null) {
            this.radiusAnimator.cancel();
        }

        if (this.alphaAnimator != null) {
            this.alphaAnimator.cancel();
        }

    }

    private void setViewport(double nWindowMinX, double nWindowMinY, double nWindowMaxX, double nWindowMaxY) {
        this.screenConverter.setBounds(nWindowMinX, nWindowMinY, nWindowMaxX, nWindowMaxY, false);
    }

    public void fitToPoints() {
        // One-element arrays act as out-parameters that expandBounds2D widens point by point.
        double[] xmin = new double[1];
        double[] ymin = new double[1];
        double[] xmax = new double[1];
        double[] ymax = new double[1];
        boolean bExist = false;

        for(int i = 0; i < this.points.size(); ++i) {
            CadPoint point = this.points.get(i);
            // bExist is threaded through each call and is true afterwards only if expandBounds2D
            // reported a point.
            bExist = point.expandBounds2D(xmin, ymin, xmax, ymax, bExist);
        }

        // An empty list leaves the current viewport unchanged.
        if (bExist) {
            this.setViewport(xmin[0], ymin[0], xmax[0], ymax[0]);
        }

    }

    private void drawScaleBar(Canvas canvas) {
        // Uses the same 240-pixel reference scale as onDraw. At per_bit 1 the bar sits 36 pixels
        // below the top, with its left end 40 pixels in from the right edge.
        float per_bit = (float)((double)canvas.getWidth() / 240.0D);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth((float)1 * per_bit);
        paint.setStyle(Paint.Style.STROKE);
        Point ptLeftTop = new Point();
        ptLeftTop.y = canvas.getClipBounds().top + (int)(18.5D * (double)per_bit) * 2;
        // Each offset is truncated to an int before it is doubled: 18.5 * 1 gives 18, so 36.
        ptLeftTop.x = canvas.getClipBounds().right - (int)(20.0F * per_bit) * 2;
        Point ptRightTop = new Point();
        ptRightTop.x = ptLeftTop.x;
        ptRightTop.y = ptLeftTop.y + (int)(1.5D * (double)per_bit) * 2;
        canvas.drawLine((float)ptLeftTop.x, (float)ptLeftTop.y, (float)ptRightTop.x, (float)ptRightTop.y, paint);
        Point ptLeftDown = new Point();
        // The bar spans int(17.5 * per_bit) * 2 pixels, which is 34 at per_bit 1, with 2-pixel end
        // ticks.
        ptLeftDown.x = ptLeftTop.x + (int)(17.5D * (double)per_bit) * 2;
        ptLeftDown.y = ptLeftTop.y;
        Point ptRightDown = new Point();
        ptRightDown.x = ptLeftDown.x;
        ptRightDown.y = ptLeftTop.y + (int)(1.5D * (double)per_bit) * 2;
        canvas.drawLine((float)ptLeftDown.x, (float)ptLeftDown.y, (float)ptRightDown.x, (float)ptRightDown.y, paint);
        // The horizontal bar sits midway down the ticks: (36 + 38) / 2 + 0.5 rounds to 37.
        int y = (int)((double)(ptLeftTop.y + ptRightTop.y) / 2.0D + 0.5D);
        Point ptLeft = new Point();
        ptLeft.x = ptLeftTop.x;
        ptLeft.y = y;
        Point ptRight = new Point();
        ptRight.x = ptLeftDown.x;
        ptRight.y = y;
        canvas.drawLine((float)ptLeft.x, (float)ptLeft.y, (float)ptRight.x, (float)ptRight.y, paint);
        // The bar's pixel length is converted to a world length, which the label reports.
        double dLineLength = this.screenConverter.toWorldLength(ptRight.x - ptLeft.x);
        UnitType eUnit = SystemConfig.getInstance().getLengthUnit();
        String lengthUnitStringFmt = null;
        // Metre labels change format by size: 0.456 gives "0.46m", 3.27 gives "3.3m", 250.9 gives
        // "250m" by truncation and 1500 gives "1.50km".
        if (UnitType.UNIT_TYPE_METER == eUnit) {
            if (dLineLength < 1.0D) {
                lengthUnitStringFmt = StringFormatter.format("%.2fm", new Object[]{dLineLength});
            } else if (dLineLength < 5.0D) {
                lengthUnitStringFmt = StringFormatter.format("%.1fm", new Object[]{dLineLength});
            } else if (dLineLength < 1000.0D) {
                lengthUnitStringFmt = String.valueOf((int)dLineLength) + "m";
            } else {
                lengthUnitStringFmt = StringFormatter.format("%.2fkm", new Object[]{dLineLength / 1000.0D});
            }
        } else {
            // Other units are converted from metres and always show two decimals with the unit's
            // label.
            double dUnitLength = eUnit.fromMeters(dLineLength);
            String unitText = eUnit.getLengthUnitLabel();
            lengthUnitStringFmt = StringFormatter.format("%.2f%s", new Object[]{dUnitLength, unitText});
        }

        Paint paintText = new Paint();
        paintText.setTextSize((float)((int)(6.0F * per_bit)));
        paintText.setColor(Color.RED);
        paintText.setTextAlign(Paint.Align.CENTER);
        if (lengthUnitStringFmt == null) {
        } else {
            int x = (ptRight.x + ptLeft.x) / 2;
            // The label is centred over the bar, 2 * per_bit pixels above it.
            y = ptLeft.y - (int)(2.0F * per_bit);
            canvas.drawText(lengthUnitStringFmt, (float)x, (float)y, paintText);
        }
    }

    private void drawNorthArrow(Canvas canvas) {
        // The arrow tip sits 22.5 * per_bit from the right edge and 5 * per_bit from the top. At
        // per_bit 1 the tip is at y 5, the inner point at y 22 and the base corners at y 27, 6
        // pixels to either side.
        float per_bit = (float)((double)canvas.getWidth() / 240.0D);
        Paint paintLine = new Paint();
        paintLine.setColor(Color.BLUE);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        Paint paintFill = new Paint();
        paintFill.setColor(Color.BLUE);
        paintLine.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);
        Point ptLeftTop = new Point();
        ptLeftTop.x = canvas.getClipBounds().right - (int)(22.5D * (double)per_bit);
        ptLeftTop.y = (int)(5.0F * per_bit);
        Point ptRightMid = new Point();
        Point ptLeftDown = new Point();
        Point ptRightDown = new Point();
        Point ptLeftDown2 = new Point();
        ptRightMid.x = ptLeftTop.x;
        ptRightMid.y = ptLeftTop.y + (int)(17.5D * (double)per_bit);
        ptLeftDown.x = ptLeftTop.x + (int)(6.25D * (double)per_bit);
        ptLeftDown.y = ptLeftTop.y + (int)(22.5D * (double)per_bit);
        ptRightDown.x = ptLeftTop.x - (int)(6.25D * (double)per_bit);
        ptRightDown.y = ptLeftTop.y + (int)(22.5D * (double)per_bit);
        // The half toward ptLeftDown, which lies to the right of the tip, is filled and the other
        // half is outlined, giving a two-tone arrow.
        Path path_fill = new Path();
        path_fill.moveTo((float)ptLeftTop.x, (float)ptLeftTop.y);
        path_fill.lineTo((float)ptRightMid.x, (float)ptRightMid.y);
        path_fill.lineTo((float)ptLeftDown.x, (float)ptLeftDown.y);
        path_fill.lineTo((float)ptLeftTop.x, (float)ptLeftTop.y);
        path_fill.close();
        canvas.drawPath(path_fill, paintFill);
        Path path_line = new Path();
        path_line.moveTo((float)ptLeftTop.x, (float)ptLeftTop.y);
        path_line.lineTo((float)ptRightMid.x, (float)ptRightMid.y);
        path_line.lineTo((float)ptRightDown.x, (float)ptRightDown.y);
        path_line.lineTo((float)ptLeftTop.x, (float)ptLeftTop.y);
        path_line.close();
        canvas.drawPath(path_line, paintLine);
    }
}
