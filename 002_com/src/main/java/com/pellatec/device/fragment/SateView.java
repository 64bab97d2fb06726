/*
 * Draws a satellite sky plot. The dial has rings for 30° and 60° elevation and spokes every 30° of
 * azimuth. Each satellite becomes a colored marker with its PRN. A legend column in the top-left
 * corner shows the five constellation colors. onMeasure sets the center, outerRadius and
 * dialRadius and clears the cached legend rectangles. setResource stores the satellite list and
 * invalidates the view, so onDraw repaints everything from those fields. The Paint fields are
 * shared and reconfigured during each draw, so the order of their setters inside onDraw matters.
 */
package com.pellatec.device.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateStatus;
import com.pellatec.parse.VectorGnssSateInfo;

/**
 * 描       述：自定义不同卫星的展示
 */
@SuppressLint("DrawAllocation")
public class SateView extends View {

    public SateView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout; attrs is passed to View but not read here.
     */
    public SateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colors are parsed once per instance; unknown constellation types reuse the SBAS color.
     */
    private final int colorGps = Color.parseColor("#1752c1");            // GPS卫星颜色
    private final int colorBd = Color.parseColor("#00c156");            // 北斗卫星颜色
    private final int colorGlonass = Color.parseColor("#c0201f");        // 格洛纳斯
    private final int colorGalileo = Color.parseColor("#fc0082");        // 伽利略
    private final int colorSbas = Color.parseColor("#16944c");            // SBAS
    /**
     * Replaces the constellation color for satellites whose status is SATSTA_VISIBLE.
     */
    private final int colorVisible = Color.parseColor("#807f7e");            // 可视卫星颜色

    /**
     * Label text size is 12 sp converted to pixels once, when the view is constructed.
     */
    private final int textSize = (int) AppUtils.spToPxForActivity(12);            // 字体大小

    /**
     * Set in onMeasure to outerRadius minus 20, leaving a margin outside the dial for the azimuth
     * labels.
     */
    public int dialRadius;            // 表半径

    Paint dialPaint = new Paint();
    Paint labelPaint = new Paint();
    /**
     * Used for satellite markers, legend circles and legend text; its color, alpha, size and
     * alignment change many times within one draw.
     */
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint prnPaint = new Paint();
    /**
     * Draws only rectangles whose alpha is 0, so they leave no visible mark.
     */
    Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * While null, onDraw draws only the dial and the legend.
     */
    VectorGnssSateInfo satInfo = null;            // 卫星

    Point center = new Point();            // 中心坐标
    private int outerRadius;            // 外半径
    /**
     * Built lazily in onDraw from the current outerRadius and reset to null in onMeasure.
     */
    private Rect gpsLegendRect, bdLegendRect, glnLegendRect, galLegendRect, sbasLegendRect;
    private Paint.FontMetricsInt fontMetrics;            // 字体度量信息
    /**
     * Scratch baseline shared by marker text and legend text; each use recomputes it before
     * drawing.
     */
    private int textBaseline;

    /**
     * 绘制圆环
     *
     * @param canvas 画布
     * @param center 圆心
     * @param radius 半径
     */
    public void drawRing(Canvas canvas, Point center, int radius) {
        // check
        if (radius == 0)
            return;
        // A zero radius or a null canvas skips the ring without drawing.
        if (canvas == null)
            return;

        // set
        canvas.save();
        // Anti-aliasing and stroke style are set on every call, so rings are outlines whatever
        // style dialPaint had before.
        dialPaint.setAntiAlias(true);
        dialPaint.setStyle(Paint.Style.STROKE);

        // draw
        canvas.drawCircle(center.x, center.y, radius, dialPaint);
        // Only drawCircle runs between save and restore, so the canvas state comes back unchanged.
        canvas.restore();
    }

    /**
     * 绘制表盘
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The label and dial paints are reconfigured on every draw, before any ring or spoke uses
        // them.
        super.onDraw(canvas);

        //*绘制表盘*

        labelPaint.setColor(Color.BLUE);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(textSize);

        dialPaint.setColor(Color.BLACK);
        dialPaint.setStyle(Paint.Style.STROKE);

        //环
        drawRing(canvas, center, (int) (dialRadius * Math.cos(Math.PI / 3)));
        // Ring radii are R·cos(elevation): cos60° gives R/2 and cos30° gives about 0.866R. With R
        // 200 the rings sit at 100, 173 and 200 px, where 200 is the horizon.
        drawRing(canvas, center, (int) (dialRadius * Math.cos(Math.PI / 6)));
        drawRing(canvas, center, dialRadius);

        //0度
        canvas.drawLine(center.x, center.y - dialRadius, center.x, center.y + dialRadius, dialPaint);
        // 0° sits above the top of the dial because screen y grows downward. The 5, 18 and 20 px
        // label offsets are fixed and do not scale with textSize.
        canvas.drawText("0°", center.x - 5, center.y - dialRadius - 5, labelPaint);

        //180度
        canvas.drawText("180°", center.x - 18, center.y + dialRadius + 20, labelPaint);

        //90
        canvas.drawLine(center.x - dialRadius, center.y, center.x + dialRadius, center.y, dialPaint);
        // 90° is labelled on the right, so azimuth grows clockwise from the top.
        canvas.drawText("90°", center.x + dialRadius - 15, center.y + 5, labelPaint);

        //270
        canvas.drawText("270°", center.x - dialRadius - 18, center.y + 5, labelPaint);

        //30度
        canvas.drawLine(center.x + (int) (dialRadius * Math.sin(Math.PI / 6)), center.y - (int) (dialRadius * Math.cos(Math.PI / 6)), center.x - (int) (dialRadius * Math.sin(Math.PI / 6)), center.y + (int) (dialRadius * Math.cos(Math.PI / 6)), dialPaint);
        // The 30° spoke ends at (R·sin30°, −R·cos30°) from the center, which is (+100, −173) for R
        // 200. The same line continues through the center to the 210° side.
        canvas.drawText("30°", center.x + (int) (dialRadius * Math.sin(Math.PI / 6)), center.y - (int) (dialRadius * Math.cos(Math.PI / 6)), labelPaint);

        //210度
        canvas.drawText("210°", center.x - (int) (dialRadius * Math.sin(Math.PI / 6)) - 42, center.y + (int) (dialRadius * Math.cos(Math.PI / 6)) + 20, labelPaint);

        //60度
        canvas.drawLine(center.x + (int) (dialRadius * Math.sin(Math.PI / 3)), center.y - (int) (dialRadius * Math.cos(Math.PI / 3)), center.x - (int) (dialRadius * Math.sin(Math.PI / 3)), center.y + (int) (dialRadius * Math.cos(Math.PI / 3)), dialPaint);
        // The 60° spoke ends at (+R·sin60°, −R·cos60°), e.g. (+173, −100) for R 200, and runs on
        // through the center to 240°.
        canvas.drawText("60°", center.x + (int) (dialRadius * Math.sin(Math.PI / 3)), center.y - (int) (dialRadius * Math.cos(Math.PI / 3)), labelPaint);

        //240度
        canvas.drawText("240°", center.x - (int) (dialRadius * Math.sin(Math.PI / 3)) - 45, center.y + (int) (dialRadius * Math.cos(Math.PI / 3)) + 20, labelPaint);

        //150度
        canvas.drawLine(center.x - (int) (dialRadius * Math.sin(Math.PI / 6)), center.y - (int) (dialRadius * Math.cos(Math.PI / 6)), center.x + (int) (dialRadius * Math.sin(Math.PI / 6)), center.y + (int) (dialRadius * Math.cos(Math.PI / 6)), dialPaint);
        // This spoke runs from upper left to lower right; 150° labels its lower-right end and 330°
        // its upper-left end.
        canvas.drawText("150°", center.x + (int) (dialRadius * Math.sin(Math.PI / 6)), center.y + (int) (dialRadius * Math.cos(Math.PI / 6)) + 15, labelPaint);

        //330度
        canvas.drawText("330°", center.x - (int) (dialRadius * Math.sin(Math.PI / 6)) - 40, center.y - (int) (dialRadius * Math.cos(Math.PI / 6)), labelPaint);

        //120度
        canvas.drawLine(center.x - (int) (dialRadius * Math.sin(Math.PI / 3)), center.y - (int) (dialRadius * Math.cos(Math.PI / 3)), center.x + (int) (dialRadius * Math.sin(Math.PI / 3)), center.y + (int) (dialRadius * Math.cos(Math.PI / 3)), dialPaint);
        // 120° labels the lower-right end of the spoke whose upper-left end is 300°.
        canvas.drawText("120°", center.x + (int) (dialRadius * Math.sin(Math.PI / 3)), center.y + (int) (dialRadius * Math.cos(Math.PI / 3)) + 15, labelPaint);

        //300度
        canvas.drawText("300°", center.x - (int) (dialRadius * Math.sin(Math.PI / 3)) - 40, center.y - (int) (dialRadius * Math.cos(Math.PI / 3)), labelPaint);

        //60度高度角标注
        canvas.drawText("60°", center.x - 10, center.y - (int) (dialRadius * Math.cos(Math.PI / 3)) - 5, labelPaint);

        //30度高度角标注
        canvas.drawText("30°", center.x - 10, center.y - (int) (dialRadius * Math.cos(Math.PI / 6)) - 5, labelPaint);


        // Any exception while drawing satellites or the legend is printed, and the remaining items
        // are skipped; the dial is already drawn.
        try {

            // Text sizes scale with outerRadius using integer division, e.g. 200/15 gives 13.
            fillPaint.setTextSize(outerRadius / 15);
            fillPaint.setTextAlign(Paint.Align.LEFT);
            fillPaint.setTypeface(Typeface.DEFAULT_BOLD);

            boxPaint.setTextSize(outerRadius / 15);
            boxPaint.setTextAlign(Paint.Align.LEFT);
            boxPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // 卫星
            if (satInfo != null) {
                // Marker radius, e.g. 20 px when outerRadius is 240.
                int r = outerRadius / 12;
                // color is reassigned by the switch on every pass, so its initial value never
                // reaches a marker.
                for (int k = 0, color = colorVisible; k < satInfo.size(); k++) {
                    GnssSateInfo viewSate = satInfo.get(k);
                    // Skips PRN 0 or below, and satellites with both azimuth and elevation at or
                    // below zero. Azimuth 0 at elevation 30 is still drawn.
                    if (viewSate.getPrn() <= 0 || (viewSate.getAzimuth() <= 0 && viewSate.getElevation() <= 0)) {
                        continue;
                    }

                    switch (viewSate.getType()) {
                        case SATSYS_GPS:
                            color = colorGps;
                            break;
                        case SATSYS_BD:
                            color = colorBd;
                            break;
                        case SATSYS_GLONASS:
                            color = colorGlonass;
                            break;
                        case SATSYS_GALILEO:
                            color = colorGalileo;
                            break;
                        case SATSYS_SBAS:
                            color = colorSbas;
                            break;
                        default:
                            color = colorSbas;
                            break;
                    }
                    // 可视卫星颜色覆盖
                    if (viewSate.getStatus() == GnssSateStatus.SATSTA_VISIBLE)
                        color = colorVisible;

                    // Distance from center is dialRadius·cos(elev), matching the rings: zenith at
                    // the center, horizon on the outer ring. With R 200, elev 60 and az 90, valueV
                    // is 100 and valueW is about 0, so the marker is 100 px right of center.
                    double valueH = viewSate.getElevation() < 0 ? 1 - (double) viewSate.getElevation() / 90 : Math.cos(Math.toRadians(viewSate.getElevation()));
                    // sin(az) gives the rightward offset and cos(az) the upward one, matching the
                    // dial's clockwise labels. For elevation −9, valueH is 1.1, so with R 200 the
                    // point would lie 220 px out.
                    int valueV = (int) (dialRadius * Math.sin(viewSate.getAzimuth() * Math.PI / 180) * valueH);
                    int valueW = (int) (dialRadius * Math.cos(viewSate.getAzimuth() * Math.PI / 180) * valueH);

                    // Drops points more than 3 px beyond the ring, e.g. negative elevations, which
                    // make valueH greater than 1.
                    if (Math.sqrt(Math.pow(valueV, 2) + Math.pow(valueW, 2)) > (dialRadius + 3)) continue;

                    // y subtracts valueW because screen y grows downward, so a north offset moves
                    // the marker up.
                    float x = center.x + valueV;
                    float y = center.y - valueW;
                    fillPaint.setColor(color);
                    canvas.drawCircle(x, y, r, fillPaint);

                    // Square around the marker, used only to place the PRN text.
                    satRect = new Rect((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
                    boxPaint.setColor(Color.CYAN);
                    // setColor also resets alpha, so setAlpha(0) must come after it to keep the
                    // rectangle invisible.
                    boxPaint.setAlpha(0);
                    canvas.drawRect(satRect, boxPaint);
                    fontMetrics = fillPaint.getFontMetricsInt();
                    // Centers the line box from the font metrics inside the square: top + (height
                    // − (bottom − top))/2 − top. E.g. square top 80 and height 40 with metrics −20
                    // and 5 give 80 + 7 + 20 = 107.
                    textBaseline = satRect.top + (satRect.bottom - satRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

                    prnPaint.setTextSize(outerRadius / 14);
                    prnPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    prnPaint.setTextAlign(Paint.Align.CENTER);
                    prnPaint.setColor(Color.BLACK);
                    // CENTER alignment puts the PRN's horizontal middle at the square's center x.
                    canvas.drawText(viewSate.getPrn() + "", satRect.centerX(), textBaseline, prnPaint);

                }
            }

            // 绘制GPS卫星图例
            int signSpan = outerRadius / 6;
            // Legend circles are 2·signSpan apart, and signRadius is a little smaller than
            // signSpan. E.g. outerRadius 210 gives span 35 and radius 30, so circle centers fall
            // at y 45, 115, 185 and so on.
            int signRadius = outerRadius / 7;

            // Center of the first legend circle, inset 10 px from the left and 15 px from the top.
            int x = 10 + signRadius;
            int y = 15 + signRadius;
            fillPaint.setColor(colorGps);
            canvas.drawCircle(x, y, signRadius, fillPaint);

            // Built on the first draw after each measure pass, from the outerRadius of that pass.
            if (gpsLegendRect == null) {
                gpsLegendRect = new Rect(10, 15, x + signSpan, y + signSpan);
            }
            // Set once here and kept for all five legend labels, since nothing else changes
            // fillPaint's text size before the next draw.
            fillPaint.setTextSize(signRadius * 3 / 4);
            fillPaint.setColor(Color.CYAN);
            fillPaint.setAlpha(0);
            canvas.drawRect(gpsLegendRect, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fontMetrics = fillPaint.getFontMetricsInt();
            textBaseline = gpsLegendRect.top + (gpsLegendRect.bottom - gpsLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // CENTER stays in force for the following labels; the next onDraw sets LEFT again
            // before the markers.
            fillPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GPS", gpsLegendRect.centerX(), textBaseline, fillPaint);

            // 绘制北斗卫星图例
            fillPaint.setColor(colorBd);
            // Each later circle sits 2·signSpan lower. Its rectangle spans ±signSpan around the
            // circle's center, so the label lands on the circle.
            canvas.drawCircle(x, y + signSpan * 2, signRadius, fillPaint);

            if (bdLegendRect == null) {
                bdLegendRect = new Rect(10, y + signSpan, x + signSpan, y + signSpan * 3);
            }
            fillPaint.setColor(Color.CYAN);
            fillPaint.setAlpha(0);
            canvas.drawRect(bdLegendRect, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fontMetrics = fillPaint.getFontMetricsInt();
            textBaseline = bdLegendRect.top + (bdLegendRect.bottom - bdLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            fillPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("BD", bdLegendRect.centerX(), textBaseline, fillPaint);

            // 绘制GLN卫星图例
            fillPaint.setColor(colorGlonass);
            // Third legend entry at 4·signSpan below the first center.
            canvas.drawCircle(x, y + signSpan * 4, signRadius, fillPaint);

            if (glnLegendRect == null) {
                glnLegendRect = new Rect(10, y + signSpan * 3, x + signSpan, y + signSpan * 5);
            }
            fillPaint.setColor(Color.CYAN);
            fillPaint.setAlpha(0);
            canvas.drawRect(glnLegendRect, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fontMetrics = fillPaint.getFontMetricsInt();
            textBaseline = glnLegendRect.top + (glnLegendRect.bottom - glnLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            fillPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GLN", glnLegendRect.centerX(), textBaseline, fillPaint);

            // 绘制GAL卫星图例
            fillPaint.setColor(colorGalileo);
            // Fourth legend entry at 6·signSpan below the first center.
            canvas.drawCircle(x, y + signSpan * 6, signRadius, fillPaint);

            if (galLegendRect == null) {
                galLegendRect = new Rect(10, y + signSpan * 5, x + signSpan, y + signSpan * 7);
            }
            fillPaint.setColor(Color.CYAN);
            fillPaint.setAlpha(0);
            canvas.drawRect(galLegendRect, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fontMetrics = fillPaint.getFontMetricsInt();
            textBaseline = galLegendRect.top + (galLegendRect.bottom - galLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            fillPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GAL", galLegendRect.centerX(), textBaseline, fillPaint);

            // 绘制SBAS卫星图例
            fillPaint.setColor(colorSbas);
            // Fifth legend entry at 8·signSpan below the first center; its label is the longest at
            // four letters.
            canvas.drawCircle(x, y + signSpan * 8, signRadius, fillPaint);

            if (sbasLegendRect == null) {
                sbasLegendRect = new Rect(10, y + signSpan * 7, x + signSpan, y + signSpan * 9);
            }
            fillPaint.setColor(Color.CYAN);
            fillPaint.setAlpha(0);
            canvas.drawRect(sbasLegendRect, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fontMetrics = fillPaint.getFontMetricsInt();
            textBaseline = sbasLegendRect.top + (sbasLegendRect.bottom - sbasLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            fillPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("SBAS", sbasLegendRect.centerX(), textBaseline, fillPaint);


        } catch (Exception e) {
            // Logs the failure; the draw simply ends after the last item that completed.
            e.printStackTrace();
        }
    }


    /**
     * Reassigned for each satellite marker during onDraw.
     */
    private Rect satRect;

    /**
     * 再度量
     *
     * @param widthMeasureSpec  宽度规格
     * @param heightMeasureSpec 高度规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The geometry below comes from the spec sizes rather than the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // get
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // set
        center.set(w / 2, h / 2);
        // Half the shorter side, e.g. 480×400 gives center (240, 200), outerRadius 200 and
        // dialRadius 180.
        outerRadius = Math.min(w / 2, h / 2);
        dialRadius = outerRadius - 20;
        // Clearing the rectangles makes the next onDraw rebuild them for the new outerRadius.
        gpsLegendRect = bdLegendRect = glnLegendRect = galLegendRect = sbasLegendRect = null;
    }

    /**
     * 设置卫星数据
     *
     * @param satInfo satInfo
     */
    public void setResource(VectorGnssSateInfo satInfo) {
        // Stores the reference and schedules onDraw, which plots whatever the list holds at draw
        // time.
        this.satInfo = satInfo;
        invalidate();
    }
}
