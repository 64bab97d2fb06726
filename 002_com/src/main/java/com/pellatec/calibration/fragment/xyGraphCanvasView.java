/*
 * Draws a square plot of calibration points in the x–y plane. onMeasure fixes the view to a square
 * and sets plotBounds to its inner 80 percent. toPixel maps data to pixels through origin, the
 * data value at the bottom-left of plotBounds, and scale, the data units per pixel. Callers add
 * red and white points, which every onDraw repaints as small crosses over a black square with two
 * axis arrows. White points landing outside plotBounds count toward missCount, and enough misses
 * make fitToPoints refit origin and scale to the white points; red points never trigger a refit.
 */
package com.pellatec.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import library.geoposition.Incline_MagneticTranslationParameter;

public class xyGraphCanvasView extends View{
    /**
     * Side length of the square, written only by onMeasure; both are zero until the first measure
     * pass.
     */
    int width,height;

    Drawable background; //배경이미지

    public boolean show = true; //그래프화면을 켜고 끔

    Paint redPaint = new Paint();//빨강펜
    Paint blackPaint = new Paint();//검정펜
    Paint axisPaint = new Paint();
    Paint greenPaint = new Paint();
    Paint whitePaint = new Paint();
    Paint yellowPaint = new Paint();

    ArrayList<HashMap<String,Double>> history = new ArrayList<HashMap<String, Double>>();

    /**
     * Data coordinate shown at the bottom-left corner of plotBounds; together with scale it
     * defines the visible window, so changing either moves every cross.
     */
    private Point origin= new Point();
    private double scale;
    /**
     * White points that fell outside plotBounds since the last refit or clear; hits inside do not
     * reset it.
     */
    private int missCount;
    /**
     * Inner square inset 10% from each edge, set in onMeasure; both the pixel mapping and the
     * in-view tests use it.
     */
    private Rect plotBounds =new Rect();

    public ArrayList<Incline_MagneticTranslationParameter> redPoints = new ArrayList<Incline_MagneticTranslationParameter>(); //빨간 점들의 좌표이력
    public ArrayList<Incline_MagneticTranslationParameter> whitePoints = new ArrayList<Incline_MagneticTranslationParameter>(); //하얀 점들의 좌표이력
    /**
     * Scratch values overwritten by each toPixel call.
     */
    private double dataX, dataY;
    private double pixelX, pixelY;

    public xyGraphCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With scale 2.5 and a 320-pixel plotBounds (a 400-pixel view), data from -500 to 300 is
        // visible on each axis.
        origin.x=-500;origin.y=-500;
        scale = 2.5;
        missCount=0;
    }

    /**
     * The head's arms are 5 pixels for shafts under 100 pixels and a tenth of the length
     * otherwise, so a 120-pixel axis gets 12-pixel arms. Only exactly vertical or horizontal
     * shafts get a head and a label. The arms sit below or left of the tip, so the head reads
     * correctly only for an upward or rightward arrow.
     */
    public void drawArrow(Canvas c, Paint p, float x1, float y1, float x2, float y2) {
        c.drawLine(x1, y1, x2, y2, p);
        double dist = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow(y2 - y1, 2));
        float aLength;
        if(dist < 100) {
            aLength = 5;
        }
        else {
            aLength = (float) (dist/10);
        }
        if(x2 == x1)
        {
            c.drawLine(x2, y2, x2 - aLength, y2 + aLength, p);
            c.drawLine(x2, y2, x2 + aLength, y2 + aLength, p);
            c.drawText("y", x2, y2 - aLength, p);
        }
        else if(y2 == y1){
            float turn = x2 - aLength;
            c.drawLine(x2, y2, turn, y2 - aLength, p);
            c.drawLine(x2, y2, turn, y2 + aLength, p);
            c.drawText("x", x2 + aLength, y2, p);
        }
    }

    /**
     * Rescales so the white points' bounding box spans two thirds of plotBounds along its
     * relatively larger side, centred. With fewer than two points it returns with origin and scale
     * unchanged. Example: x in [-100,100], y in [0,50], plotBounds 320 wide: scalex 0.625, scaley
     * 0.156, scale 0.9375, origin.x = 0 - 150 + 0.5, which the cast truncates to -149, and
     * origin.y truncates to -124.
     */
    public void fitToPoints()
    {
        int n = whitePoints.size();
        if (n < 2) return;

        int mini_x=0,maxi_x=0,mini_y=0,maxi_y=0;

        for (int i=0; i<n; i++) {
            Incline_MagneticTranslationParameter t = whitePoints.get(i);
            if (i==0) {
                mini_x=(int)t.getX();
                maxi_x=(int)t.getX();
                mini_y=(int)t.getY();
                maxi_y=(int)t.getY();
            } else {
                mini_x=Math.min(mini_x,(int)t.getX());
                maxi_x=Math.max(maxi_x,(int)t.getX());
                mini_y=Math.min(mini_y,(int)t.getY());
                maxi_y=Math.max(maxi_y,(int)t.getY());
            }
        }

        double scalex = 1.0*(maxi_x-mini_x)/plotBounds.width();
        double scaley = 1.0*(maxi_y-mini_y)/plotBounds.height();
        // The larger ratio wins so both ranges fit. If every point shares the same coordinates
        // both ratios are 0, and toPixel then puts every cross at pixel (0,0).
        if (scalex>scaley)
            scale=scalex;
        else
            scale=scaley;
        scale *= 1.5;
        // Origin is the box midpoint minus half the plot's size in data units. Adding 0.5 before
        // the int cast rounds positive values, but negative values truncate toward zero.
        origin.x = (int) ((mini_x+maxi_x)/2.0-scale*plotBounds.width()/2.0+0.5);
        origin.y = (int) ((mini_y+maxi_y)/2.0-scale*plotBounds.height()/2.0+0.5);
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When hidden, no plot is drawn and the stored background drawable becomes the view
        // background instead.
        if(show==true) {

            // Axis origin sits at the bottom-left corner of plotBounds, 10% in from the left and
            // 90% down.
            float sX = width*0.1F;
            float sY  = height*0.9F;

            redPaint.setColor(Color.RED);
            blackPaint.setColor(Color.BLACK);
            axisPaint.setColor(Color.argb(255, 7, 200, 248));
            greenPaint.setColor(Color.GREEN);
            whitePaint.setColor(Color.WHITE);
            yellowPaint.setColor(Color.YELLOW);

            canvas.drawRect(0,0,width,height,blackPaint);


            //좌표축의 길이
            int axisLength = Math.min(width,height);
            // Each axis arrow is 30% of the side long, for example 120 pixels on a 400-pixel view.
            drawArrow(canvas, axisPaint, sX, sY, sX, sY-0.3F*axisLength);
            drawArrow(canvas, axisPaint, sX, sY, sX+0.3F*axisLength, sY);

            // Red crosses are drawn first, so white ones cover them where they coincide.
            drawRedPoints(canvas);
            drawWhitePoints(canvas);

        }
        else
        {
            this.setBackgroundDrawable(background);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY with the smaller offered dimension forces a square, which keeps plotBounds
        // square as well.
        int desiredSize = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
        super.onMeasure(desiredSize,desiredSize);
        width = MeasureSpec.getSize(desiredSize);
        height = MeasureSpec.getSize(desiredSize);
        width=Math.min(width,height);
        height=width;
        // A 400-pixel view gives (40,40)-(360,360).
        plotBounds.set((int)(0.1*width),(int)(0.1*width),(int)(0.9*width),(int)(0.9*width));
    }


    public void setImageRes(Drawable resName)
    {
        background = resName;
    }

    public  void setShow(boolean s)
    {
        show = s;
    }

    /**
     * x grows right from plotBounds.left and y grows up from plotBounds.bottom; each is offset by
     * origin, divided by scale, then rounded with +0.5 and an int cast. Example: origin
     * (-500,-500), scale 2.5 and bounds (40,40)-(360,360) map data (0,0) to (240,160). A scale
     * under 1e-6 yields (0,0) instead of dividing by a near-zero value. The passed Point is filled
     * and returned.
     */
    protected Point toPixel(long x, long y, Point p) {
        dataX = x; dataY = y;
        if (scale < Math.pow(10, -6))
        {
            pixelX = 0.0;
            pixelY = 0.0;
        }
        else
        {
            pixelX = (int) (plotBounds.left + (dataX - origin.x) / scale + 0.5);
            pixelY = (int) (plotBounds.bottom - (dataY - origin.y) / scale + 0.5);
        }
        p.set((int)pixelX,(int)pixelY);
        return p;
    }
    public void addRedPoint(int x,int y, int z)
    {
        // The new cross appears on the next redraw.
        Incline_MagneticTranslationParameter temp = new Incline_MagneticTranslationParameter();
        temp.setX(x);
        temp.setY(y);
        temp.setZ(z);
        redPoints.add(temp);

        // Repaints at once only if the cross lands inside plotBounds; an outside point is still
        // kept.
        Point test= new Point();
        toPixel(x,y,test);
        if (plotBounds.contains(test.x,test.y)) {
            invalidate();
        }
    }

    public void addWhitePoint(int x,int y, int z)
    {
        Incline_MagneticTranslationParameter temp = new Incline_MagneticTranslationParameter();
        temp.setX(x);
        temp.setY(y);
        temp.setZ(z);
        whitePoints.add(temp);

        Point test= new Point();
        toPixel(x,y,test);
        // An outside white point counts as a miss, and the eleventh miss since the last refit or
        // clear calls fitToPoints, which repaints.
        if (plotBounds.contains(test.x,test.y)) {
            invalidate();
        }
        else
        {
            missCount++;
            if (missCount>10) {
                missCount=0;
                fitToPoints();
            }
        }
        // A scale below 1e-6 or above 1000 adds a further miss, so the refit threshold is reached
        // sooner.
        if ((scale<Math.pow(10,-6))||(scale>1000)) { missCount++; }
    }

    public void drawRedPoints(Canvas canvas) {
        if (canvas==null) return;
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));
        Incline_MagneticTranslationParameter t = new Incline_MagneticTranslationParameter();
        Point test = new Point();
        int n = redPoints.size();
        for (int i=0; i<n; i++) {
            t = redPoints.get(i);
            toPixel((long)t.getX(), (long)t.getY(), test);
            // Each cross is two 7-pixel lines centred on the converted point.
            canvas.drawLine(test.x - 3, test.y, test.x + 3, test.y, paint);
            canvas.drawLine(test.x, test.y - 3, test.x, test.y + 3, paint);
        }
    }

    public void drawWhitePoints(Canvas canvas) {
        if (canvas==null) return;
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 255, 255));
        Incline_MagneticTranslationParameter t = new Incline_MagneticTranslationParameter();
        Point test = new Point();
        int n = whitePoints.size();
        for (int i=0; i<n; i++) {
            t = whitePoints.get(i);
            toPixel((long)t.getX(),(long)t.getY(), test);
            canvas.drawLine(test.x - 3, test.y, test.x + 3, test.y, paint);
            canvas.drawLine(test.x, test.y - 3, test.x, test.y + 3, paint);
        }
    }

    /**
     * Origin and scale are kept, so new points are plotted in the last fitted window.
     */
    public void clearPoints(){
        whitePoints.clear();
        redPoints.clear();

        missCount=0;

        invalidate();
    }
}
