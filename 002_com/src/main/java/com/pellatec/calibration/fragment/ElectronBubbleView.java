/*
 * Draws a coloured dot over the ImageView to show tilt. Azimuth sets the direction (0 points up,
 * 90 points right) and incline sets the distance from the centre: 30 degrees reaches a ring of 3 ×
 * radius, and larger angles stay pinned on that ring. setAngles and setBubbleEnable trigger a
 * redraw.
 */
package com.pellatec.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

@SuppressLint("AppCompatCustomView")
public class ElectronBubbleView extends ImageView {
    /**
     * center, halfSize and radius are filled by onMeasure and read by onDraw; before the first
     * measure they are zero.
     */
    Point center = new Point();
    Paint paint = null;
    private int radius;
    private int halfSize;
    private double inclineAngle;
    private double azimuthAngle;
    private int paintColor = 0;
    private boolean enabled = true;

    public ElectronBubbleView(Context context) {
        this(context,null);
    }

    public ElectronBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        if(paint == null){
            paintColor = getResources().getColor(R.color.application_main_background);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL );
            //画笔颜色
            paint.setColor( paintColor);
            paint.setStrokeWidth(AppUtils.dpToPx(getContext(),2));
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!enabled) return;
        //倾斜角度转到坐标系的比例
        double ratio = inclineAngle/30.0;
        int x = (int)(radius * 3 * ratio * Math.sin(azimuthAngle * Math.PI / 180));
        int y = (int)(radius * 3 * ratio * Math.cos(azimuthAngle * Math.PI / 180));

        x += center.x;
        // Screen y grows downward, so the cosine term is subtracted to put azimuth 0 above the
        // centre.
        y = center.y - y;

        float cx = x;
        float cy = y;
        // Past 30 degrees, the dot is pinned at the full 3 × radius distance in the same
        // direction.
        if(inclineAngle > 30.0){
            cx = center.x + (int)(radius * 3 * Math.sin(azimuthAngle * Math.PI / 180));
            cy = center.y - (int)(radius * 3 * Math.cos(azimuthAngle * Math.PI / 180));
        }
        int r = halfSize/3;
        //按倾斜角度选择圆的颜色：绿色、紫色、红色
        if (Math.abs(inclineAngle) < 1) {
            paint.setColor(Color.GREEN);
        }else if (Math.abs(inclineAngle) < 15) {
            paint.setColor(Color.parseColor("#673ab7"));
        }
        else {
            paint.setColor(Color.RED);
        }
        // The dot radius is two thirds of halfSize/3; for example, halfSize 150 gives 50, then 33.
        canvas.drawCircle(cx, cy, r * 2 / 3, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //容器的尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        center.set(width/2, height/2);
        halfSize = Math.min(width/2, height/2);
        // The 20-pixel margin is removed before dividing by 3, so the 3 × radius ring sits about
        // 20 pixels inside the shorter half-side.
        radius = (halfSize - 20) / 3;
    }

    public void setBubbleEnable(boolean enabled){
        this.enabled = enabled;
        invalidate();
    }

    public void setAngles(double inclineAngle, double azimuthAngle){
        this.inclineAngle = inclineAngle;
        this.azimuthAngle = azimuthAngle;
        invalidate();
    }
}
