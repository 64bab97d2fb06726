/*
 * Draws a one-row GNSS survey status bar as seven side-by-side zones: a work-mode icon, the state
 * text, delay text with signal bars, the H/V labels, a satellite icon, two satellite counts and a
 * battery gauge. The zone rectangles are computed from the first canvas drawn, and every frame
 * repaints each zone by clipping to it and filling it with the background colour. The public
 * setters store a value and, apart from the two enable flags, call invalidate. Presses on the mode
 * icon or the satellite icon highlight that icon while held, and a release inside the same zone
 * opens an activity chosen from the GNSS link and RTK settings.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.device.rtk_setting.DataLinkBlueToothActivity;
import com.pellatec.device.rtk_setting.WorkModeSettingActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

public class GeoSurveyBar extends View {

    /**
     * Kept so the touch handlers can start activities and show toasts from it.
     */
    private Context context = null;

    private Rect baseRect = null;
    private Rect stateRect = null;
    private Rect delayRect = null;
    private Rect hvRect = null;
    private Rect satRect = null;
    private Rect countRect = null;
    private Rect batteryRect = null;

    private char pressedZone = '\u8000';

    /**
     * Created lazily in onDraw, because the text size depends on the canvas height. It is shared
     * by the text, the icons and the battery outline.
     */
    private Paint textPaint = null;
    private BitmapFactory.Options bitmapOptions = null;

    private int bgColor = Color.parseColor("#008b9c");
    private int textColor = Color.parseColor("#ffffff");

    private boolean workModeEnabled = true;
    /**
     * Default state text, shown until setState is called.
     */
    private String state = "无效解";
    private String delay = "";
    private int signalLevel = 0;
    private Paint linePaint = null;

    private String hLabel = "H:";
    private String vLabel = "V:";
    private boolean satEnabled = true;

    private int satCountA = 0;
    private int satCountB = 0;
    private int batteryLevel = 0; //0-100之间


    private char touchState = '\u8000';

    /**
     * Returns null for null input. Otherwise the source is recycled unless createBitmap returned
     * the same object, so a caller must not reuse the bitmap it passed in.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Separate x and y factors, so the result is exactly w by h even when the aspect ratio
        // changes.
        matrix.postScale((float) w / width, (float) h / height);
        // 得到新的图片
        Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            if(bitmap != dst)
                bitmap.recycle();
        }
        return dst;
    }

    /**
     * Picks the drawable for the current work mode in LinkController's config. The pressed variant
     * wins over the enabled or disabled one, and unknown modes use the Base images. The result is
     * scaled to a square the size of the shorter side of baseRect, and a fresh bitmap is decoded
     * on every draw.
     */
    private Bitmap loadBaseIcon(boolean bPressed) {
        int resId = R.drawable.x_used_base_mode;
        {
            switch (LinkController.getInstance().config.workMode)
            {
                case Base:
                    if(bPressed)
                        resId = R.drawable.x_used_base_mode_press;
                    else
                    {
                        if(workModeEnabled)
                            resId = R.drawable.x_used_base_mode;
                        else
                            resId = R.drawable.x_used_base_mode_disable;
                    }
                    break;
                case Rover:
                    if(bPressed)
                        resId = R.drawable.x_used_move_mode_press;
                    else
                    {
                        if(workModeEnabled)
                            resId = R.drawable.x_used_move_mode;
                        else
                            resId = R.drawable.x_used_move_mode_disable;
                    }
                    break;
                case Static:
                    if(bPressed)
                        resId = R.drawable.x_used_static_mode_press;
                    else
                    {
                        if(workModeEnabled)
                            resId = R.drawable.x_used_static_mode;
                        else
                            resId = R.drawable.x_used_static_mode_disable;
                    }
                    break;
                default:
                    if(bPressed)
                        resId = R.drawable.x_used_base_mode_press;
                    else
                    {
                        if(workModeEnabled)
                            resId = R.drawable.x_used_base_mode;
                        else
                            resId = R.drawable.x_used_base_mode_disable;
                    }
                    break;
            }
        }
        // bitmapOptions is set in onDraw before any draw method runs, so it asks for ARGB_8888
        // here.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, bitmapOptions);
        int size = Math.min(baseRect.width(), baseRect.height());
        return scaleBitmap(bmp, size, size);
    }

    public GeoSurveyBar(Context context) {
        super(context);
        this.context = context;
    }

    public GeoSurveyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GeoSurveyBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setWorkModeEnable(boolean enable){
        this.workModeEnabled = enable;
    }

    public void setState(String state) {
        this.state = state;
        invalidate();
    }

    public void setDelay(String delay) {
        this.delay = delay;
        invalidate();
    }

    public void setSignalLevel(int level) {
        this.signalLevel = level;
        invalidate();
    }

    /**
     * The H label's baseline sits at a quarter of the zone height and the V label's at three
     * quarters. Adding textSize/3 centres each line roughly on that point.
     */
    private void drawHv(Canvas canvas) {
        canvas.save();

        canvas.clipRect(hvRect);

        canvas.drawColor(bgColor);

        double hposition = hvRect.left + 0.5 * textPaint.getTextSize();
        canvas.drawText(hLabel, (float) hposition,
                hvRect.top + hvRect.height() / 4 + textPaint.getTextSize() / 3, textPaint);
        canvas.drawText(vLabel, (float) hposition,
                hvRect.height() / 2 + hvRect.height() / 4 + textPaint.getTextSize() / 3, textPaint);

        canvas.restore();
    }

    private void drawSatellite(Canvas canvas) {
        canvas.save();

        canvas.clipRect(satRect);
        canvas.drawColor(bgColor);
        int left = 0, top = 0;
        // Centres the square icon: when the zone is taller than wide it is centred vertically,
        // otherwise horizontally. For example, a 140x100 zone gives a 100-pixel icon at left = 70
        // - 50 = 20.
        if (satRect.height() > satRect.width()) {
            left = satRect.left;
            top = satRect.height() / 2 - satRect.width() / 2;
        } else {
            left = satRect.left + satRect.width() / 2 - satRect.height() / 2;
            top = 0;
        }
        boolean bPressed = (touchState & 0x0040) != 0 && (touchState & 0x4000) != 0;
        canvas.drawBitmap(loadSatIcon(bPressed), left, top, textPaint);
        canvas.restore();
    }

    private Bitmap loadSatIcon(boolean bPressed) {
        // The pressed image takes priority, so a disabled satellite icon still highlights while
        // touched, though handleTouchAction ignores the release.
        int resId = bPressed ? R.drawable.x_sat_selected : (satEnabled ? R.drawable.x_sat_white : R.drawable.x_sat_disable);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, bitmapOptions);
        int size = Math.min(satRect.width(), satRect.height());
        return scaleBitmap(bmp, size, size);
    }

    public void setSatCounts(int a, int b) {
        this.satCountA = a;
        this.satCountB = b;
        invalidate();
    }

    /**
     * Does not invalidate, so the icon changes on the next redraw.
     */
    public void setSateEnable(boolean enable) {
        this.satEnabled = enable;
    }

    public void setBetteryLevel(int level) {
        this.batteryLevel = level;
        invalidate();
    }

    public void setLabels(String hLabel, String vLabel) {
        this.hLabel = hLabel;
        this.vLabel = vLabel;
        invalidate();
    }
    private void drawCounts(Canvas canvas) {
        canvas.save();

        canvas.clipRect(countRect);
        canvas.drawColor(bgColor);

        String sText = satCountA + "";
        // Measures the wider of the two numbers and uses one x for both lines, so they share a
        // left edge. In a 100-pixel zone at 820 with a text width of 30, x = 820 + 50 - 15 = 855.
        float textLength = textPaint.measureText("" + Math.max(satCountA, satCountB));
        double hposition = countRect.left + countRect.width() / 2 - textLength / 2;
        canvas.drawText(sText, (float) hposition,
                countRect.top + countRect.height() / 4 + textPaint.getTextSize() / 3, textPaint);
        sText = satCountB + "";
        canvas.drawText(sText, (float) hposition,
                countRect.height() / 2 + countRect.height() / 4 + textPaint.getTextSize() / 3, textPaint);

        canvas.restore();
    }

    private void drawState(Canvas canvas) {
        canvas.save();

        canvas.clipRect(stateRect);
        canvas.drawColor(bgColor);
        {
            String sText = state;
            double hposition = stateRect.left + 0.5 * textPaint.getTextSize();
            // The baseline is half the canvas height plus textSize/3, which roughly centres the
            // text in the top half-height row.
            canvas.drawText(sText, (float) hposition, stateRect.height() / 2 + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.restore();
    }


    private void drawBaseIcon(Canvas canvas) {
        canvas.save();
        canvas.clipRect(baseRect);
        canvas.drawColor(bgColor);
        int left = 0, top = 0;
        if (baseRect.height() > baseRect.width()) {
            left = baseRect.left;
            top = baseRect.height() / 2 - baseRect.width() / 2;
        } else {
            left = baseRect.left + baseRect.width() / 2 - baseRect.height() / 2;
            top = 0;
        }
        boolean bPressed = (touchState & 0x0004) != 0 && (touchState & 0x4000) != 0;
        canvas.drawBitmap(loadBaseIcon(bPressed), left, top, textPaint);
        canvas.restore();
    }

    /**
     * Runs once: after baseRect is set, later calls return at once, so the layout keeps the size
     * of the first canvas. The widths are fractions 0.14, 0.32, 0.22, 0.14, 0.10 and 0.08 of the
     * width, which add up to the full width. With a 1000x100 canvas, base is 0-140, state and
     * delay are 140-460 (top and bottom halves), H/V is 460-680, satellite is 680-820, counts are
     * 820-920 and battery is 920-1000.
     */
    private void initRects(Canvas canvas) {
        if (baseRect != null)
            return;

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int left = 0;

        double allwidth = w;
        left = (int) (allwidth * 0.14);
        baseRect = new Rect(0, 0, left, h);

        left = baseRect.right;
        int top = 0;
        int width = (int) (allwidth * 0.32);
        int height = (int) (h * 0.5);
        stateRect = new Rect(left, top, left + width, top + height);

        // Delay shares the state column, stacked in the lower half.
        left = baseRect.right;
        top = height;
        delayRect = new Rect(left, top, left + width, h);

        left = delayRect.right;
        top = 0;
        hvRect = new Rect(left, top, left + (int) (allwidth * 0.22), top + h);

        left = hvRect.right;
        satRect = new Rect(left, 0, left + (int) (allwidth * 0.14), h);

        left = satRect.right;
        countRect = new Rect(left, 0, left + (int) (allwidth * 0.1), h);

        left = countRect.right;
        batteryRect = new Rect(left, 0, left + (int) (allwidth * 0.08), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must come before any draw method, since they all clip to these rectangles.
        initRects(canvas);
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            // Integer arithmetic: a 100-pixel canvas gives a text size of 25.
            textPaint.setTextSize(canvas.getHeight() * 2 / 8);
            textPaint.setColor(textColor);
        }
        if (bitmapOptions == null) {
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        // Text and options are ready above. Each draw saves and restores the canvas around its own
        // clip, so the order only affects the shared paint state.
        drawBaseIcon(canvas);
        drawState(canvas);
        drawDelay(canvas);
        drawHv(canvas);
        drawSatellite(canvas);
        drawCounts(canvas);
        drawBattery(canvas);
    }

    /**
     * DOWN inside a clickable zone arms a press. A MOVE that leaves that zone cancels it, and UP
     * inside the same zone fires the action. Returning true keeps the view receiving the rest of
     * the gesture even when DOWN misses both icons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (updateTouchState(event.getX(), event.getY())) {
                    touchState = pressedZone;
                    invalidate();
                } else {
                    touchState = '\u8000';
                }
                break;
            // Only a press that is still armed is rechecked. When updateTouchState finds a
            // different zone, the highlight is removed.
            case MotionEvent.ACTION_MOVE:
                if (touchState != '\u8000') {
                    updateTouchState(event.getX(), event.getY());
                    if (touchState != pressedZone) {
                        touchState = '\u8000';
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState != '\u8000') {
                    updateTouchState(event.getX(), event.getY());
                    // Compares against the zone found at release, so sliding from one icon onto
                    // the other and releasing does nothing.
                    if (touchState != '\u8000' && touchState == pressedZone) {
                        handleTouchAction(touchState);
                        touchState = '\u8000';
                        invalidate();
                    }
                }
                break;
            // Any other action, such as a cancel, disarms the press without a redraw.
            default:
                touchState = '\u8000';
                break;
        }
        return true;
    }

    private boolean updateTouchState(float x, float y) {
        boolean bRet = true;
        if (isInside(x, y, baseRect)) {
            pressedZone = '\u4004';
        } else if (isInside(x, y, satRect)) {
            pressedZone = '\u4040';
        } else {
            pressedZone = '\u8000';
            bRet = false;
        }
        return bRet;
    }

    /**
     * Bit 0x0004 marks the mode icon and 0x0040 the satellite icon. While work mode is disabled,
     * the mode icon opens the device-connect screen instead.
     */
    private void handleTouchAction(char state) {
        if ((state & 0x0004) != 0) {
            if(workModeEnabled)
                openWorkModeOrLink();
            else
                openDeviceConnect();
        } else if ((state & 0x0040) != 0) {
            if(satEnabled)
                openGpsState();
        }
    }

    /**
     * Only opens the GPS state screen when GnssManager reports a SUCCESS state; otherwise it shows
     * a not-connected toast.
     */
    private void openGpsState() {
        //显示GPS实时信息界面
        if(StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()){
            showToast(R.string.toast_communication_not_connected);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, GpsStateActivity.class);
        context.startActivity(intent);
    }

    //模式点击事件
    private void openWorkModeOrLink() {
        Intent intent = null;
        // Every branch needs a live connection, so this is checked first.
        if(StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()){
            showToast(R.string.toast_communication_not_connected);
            return;
        }
        // The Geo and South RTK types use the work-mode settings screen. The GPS type opens the
        // Bluetooth data-link screen only over UBLOX_COM or COM links. Any other case shows a
        // not-supported toast and leaves intent null.
        if(GpsSettings.getInstance().getRtkType().isGeo() || GpsSettings.getInstance().getRtkType().isSouth()){
            intent = new Intent(context, WorkModeSettingActivity.class);
        }
        else if(GpsSettings.getInstance().getRtkType().isGps()){
            if(GnssManager.getInstance().getLinkType() == SourceType.UBLOX_COM || GnssManager.getInstance().getLinkType() == SourceType.COM){
                intent = new Intent(context, DataLinkBlueToothActivity.class);
            }else{
                showToast(R.string.toast_device_not_support);
            }
        }else{
            showToast(R.string.toast_device_not_support);
        }
        if(intent != null)
            context.startActivity(intent);
    }

    private void openDeviceConnect(){
        Intent intent = new Intent();
        intent.setClass(context, DeviceConnectV2Activity.class);
        context.startActivity(intent);
    }

    private void showToast(int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the delay text, then up to five vertical signal bars ending near the right edge of the
     * zone.
     */
    private void drawDelay(Canvas canvas) {
        {
            canvas.save();
            canvas.clipRect(delayRect);
            canvas.drawColor(bgColor);

            double hposition = delayRect.left + 0.5 * textPaint.getTextSize();
            canvas.drawText(delay, (float) hposition, delayRect.top + delayRect.height() / 2 + textPaint.getTextSize() / 3, textPaint);

            if (linePaint == null) {
                linePaint = new Paint();
                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
            }
            // Reset each frame because the loop below may have left the paint green.
            linePaint.setColor(textColor);

            float startX = delayRect.right - textPaint.getTextSize() * 0.5f;
            float startY = delayRect.top + delayRect.height() / 2 + textPaint.getTextSize() / 2;
            float lineOffset = delayRect.height() * 0.08f;
            float interval = AppUtils.dpToPx(getContext(), 3);
            // Bars are drawn from i = 5 (rightmost and tallest, height lineOffset*6) leftward down
            // to i = 1. When signalLevel is 0 or less, no bars are drawn.
            for (int i = 5; i > 0 && signalLevel > 0; --i) {
                // Once i reaches signalLevel, the colour stays green for the remaining shorter
                // bars. With level 3, bars 5 and 4 keep the text colour and bars 3, 2 and 1 are
                // green. A level above 5 leaves every bar in the text colour.
                if (i == signalLevel) {
                    linePaint.setColor(Color.GREEN);
                }
                canvas.drawLine(startX, startY - lineOffset * (i + 1), startX, startY, linePaint);
                startX -= interval;
            }

            canvas.restore();
        }
    }

    private void drawBattery(Canvas canvas) {
        canvas.save();

        canvas.clipRect(batteryRect);
        canvas.drawColor(bgColor);

        // The battery body is inset a quarter of the zone on the left, right and top, and a fifth
        // at the bottom. The line drawn just above it forms the terminal cap.
        RectF newRect = new RectF(batteryRect.left + batteryRect.width() / 4, batteryRect.top + batteryRect.height() / 4,
                batteryRect.right - batteryRect.width() / 4, batteryRect.bottom - batteryRect.height() / 5);
        // The red is set on the shared textPaint and reset at the end of this method.
        if(batteryLevel < 10){
            textPaint.setColor(Color.RED);
        }
        textPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1));
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(newRect, newRect.width() / 6, newRect.width() / 6, textPaint);
        textPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        canvas.drawLine(newRect.left + newRect.width() / 4, newRect.top - AppUtils.dpToPx(getContext(), 1),
                newRect.right - newRect.width() / 4, newRect.top - AppUtils.dpToPx(getContext(), 1), textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        // Raises the fill's top edge in proportion to the level. For example, 50 fills the lower
        // half and 100 fills the whole body.
        newRect.top = newRect.bottom - newRect.height() * batteryLevel / 100;
        canvas.drawRoundRect(newRect, 0, newRect.width() / 6, textPaint);
        // Style is back to FILL and the colour back to textColor, because the same paint draws
        // every other zone's text on the next frame.
        textPaint.setColor(textColor);
        canvas.restore();
    }

    /**
     * The bounds are strict, so touches exactly on an edge miss. A null rect, as before the first
     * draw, counts as outside.
     */
    private boolean isInside(float x, float y, Rect rect) {
        if (rect == null)
            return false;
        if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
            return true;
        }
        return false;
    }
}
