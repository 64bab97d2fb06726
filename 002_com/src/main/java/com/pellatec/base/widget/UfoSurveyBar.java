/*
 * Draws a one-row survey status bar split left to right into seven zones: H/V labels with a status
 * light, the work mode icon, receiver state text, delay text with signal bars, the satellite icon,
 * satellite counts and battery. Public setters store a value and, for most of them, call
 * invalidate; onDraw builds the zone rectangles on its first call, creates the shared paint and
 * decode options, then paints each zone inside its own clip. Touches on the work mode or satellite
 * zone are tracked from down to up as a flag value, which also shows the pressed icon, and a
 * completed tap opens a settings or status screen.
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

import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.device.rtk_setting.DataLinkBlueToothActivity;
import com.pellatec.device.rtk_setting.WorkModeSettingActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class UfoSurveyBar extends View {
    /**
     * Kept to start activities and show toasts from taps.
     */
    private Context context = null;

    private Rect baseRect = null;// 基准站设置
    private Rect stateRect = null;// 仪器状态内容区
    private Rect signalRect = null;// 接收机信号强度
    private Rect labelRect = null;// 标签区：H: V:
    private Rect satRect = null;// 卫星图标和卫星状态
    private Rect countRect = null;// 卫星信号个数
    private Rect batteryRect = null;// 电池电量
    /**
     * Set by updateHitTarget to the zone under the last touch point: HIT_BASE_MODE,
     * HIT_SATELLITE_MONITOR or 0x8000 for none.
     */
    private char hitTarget = 0x8000;// 触摸点击

    private Paint paint = null;// 画笔
    private BitmapFactory.Options decodeOptions = null;// 图片配置
    private int backgroundColor = Color.parseColor("#008b9c");
    private int textColor = Color.parseColor("#ffffff");
    // 仪器状态变量
    private boolean workModeEnabled = true;// 工作模式图标
    private String state = "无效解";
    private String sensorState = "";
    private String delay = "";
    /**
     * Expected from 1 to 5: at 0 or below no bars are drawn, and above 5 every bar stays in the
     * text colour.
     */
    private int signalLevel = 0;// 信号等级
    private Paint barPaint = null;// 画笔
    // 左面板属性
    private String topLabel = "H:";
    private String bottomLabel = "V:";
    private boolean errorFlag = false;
    // 卫星数量
    private boolean satelliteEnabled = true;
    private int inUseCount = 0;
    private int visibleCount = 0;
    //电池电量
    private int batteryLevel = 0;

    private char touchState = 0x8000;// 用于保存每次的触摸状态，用于在释放时获取响应命令，初始值 为无效

    public UfoSurveyBar(Context context) {
        super(context);
        this.context = context;
    }

    public UfoSurveyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UfoSurveyBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Stretches to exactly width by height, so aspect ratio is not kept, and recycles the source
     * whenever a new bitmap came back; callers pass freshly decoded bitmaps and must not use them
     * afterwards. A null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {

        if (bitmap == null) {
            // if cannot read the image of bitmap, will return null
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(((float) width) / w, ((float) height) / h);
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap != temp) {
                bitmap.recycle();

            }
        }
        return temp;
    }

    // ---------------------------------------------------
    // 获取基准站图标
    // ---------------------------------------------------
    private Bitmap getBaseModeBitmap(boolean enabled) {
        // Picks the icon for the current work mode: the pressed variant while touched, else the
        // normal or disabled variant by workModeEnabled; modes other than Rover and Static use the
        // base station icons. The resource is decoded on every draw and scaled to a square of
        // baseRect's shorter side, so baseRect must already be set.
        int resId = R.drawable.x_used_base_mode;
        switch (LinkController.getInstance().config.workMode) {
            case Base:
                if (enabled) {
                    resId = R.drawable.x_used_base_mode_press;
                } else {
                    resId = workModeEnabled ? R.drawable.x_used_base_mode
                            : R.drawable.x_used_base_mode_disable;
                }
                break;
            case Rover:
                if (enabled) {
                    resId = R.drawable.x_used_move_mode_press;
                } else {
                    resId = workModeEnabled ? R.drawable.x_used_move_mode
                            : R.drawable.x_used_move_mode_disable;
                }
                break;
            case Static:
                if (enabled) {
                    resId = R.drawable.x_used_static_mode_press;
                } else {
                    resId = workModeEnabled ? R.drawable.x_used_static_mode
                            : R.drawable.x_used_static_mode_disable;
                }
                break;
            default:
                if (enabled) {
                    resId = R.drawable.x_used_base_mode_press;
                } else {
                    resId = workModeEnabled ? R.drawable.x_used_base_mode
                            : R.drawable.x_used_base_mode_disable;
                }
                break;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                resId, decodeOptions);
        int minSize = Math.min(baseRect.width(), baseRect.height());
        return scaleBitmap(bitmap, minSize, minSize);
    }

    // ---------------------------------------------------
    // 绘制标签区
    // ---------------------------------------------------
    private void drawStatusLabels(Canvas canvas) {
        // The outer circle uses the paint's current colour, which is textColor because each zone
        // that changes the colour sets it back, and the inner circle covers its centre in green,
        // or red while errorFlag is set. For a 240x60 zone: labelWidth 96, radius base 30, centre
        // x 48, outer radius 24, inner 18.
        canvas.save();
        canvas.clipRect(labelRect);
        // 区域背景
        canvas.drawColor(backgroundColor);

        // H V 红绿灯
        double labelWidth = labelRect.width() * 0.4;
        double gripLength = Math.min(labelWidth, labelRect.height());
        double diameter = gripLength / 2;
        double circleX = labelRect.left + labelWidth / 2;

        canvas.drawCircle((float) circleX, labelRect.height() / 2f,
                (float) (diameter * 0.8), paint);
        paint.setColor(Color.GREEN);
        if (errorFlag)
            paint.setColor(Color.RED);
        canvas.drawCircle((float) circleX, labelRect.height() / 2f,
                (float) (diameter * 0.6), paint);
        paint.setColor(textColor);// H V text

        // Two-line layout shared with the count and state zones: first baseline a third of the
        // text size above the middle, second a full text size below it.
        float topTextY = labelRect.top + labelRect.height() / 2
                - paint.getTextSize() / 3f;
        canvas.drawText(topLabel, (float) (labelRect.left + labelWidth), topTextY,
                paint);
        float bottomTextY = labelRect.top + labelRect.height() / 2
                + paint.getTextSize();
        canvas.drawText(bottomLabel, (float) (labelRect.left + labelWidth),
                bottomTextY, paint);
        canvas.restore();
    }

    // ---------------------------------------------------
    // 绘制卫星图标区
    // ---------------------------------------------------
    private void drawSatelliteIcon(Canvas canvas) {
        // The pressed icon needs both the satellite bit 0x40 and the hit bit 0x4000, set only
        // during a touch that began on this zone. For a 120x60 zone the 60x60 icon goes at x =
        // left + 30, y = 0.
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(satRect);
        canvas.drawColor(backgroundColor);
        // 2. 绘制卫星 图标
        int x = 0;
        int y = 0;
        if (satRect.height() > satRect.width()) {
            x = satRect.left;
            y = (int) (satRect.height() / 2 - satRect.width() / 2);
        } else {
            x = (int) (satRect.left + satRect.width() / 2 - satRect.height() / 2);
            y = 0;
        }
        boolean enabled = (touchState & 0x40) != 0 && (touchState & 0x4000) != 0;
        Bitmap satBitmap = getSatelliteBitmap(enabled);
        canvas.drawBitmap(satBitmap, x, y, paint);
        canvas.restore();
    }

    // ---------------------------------------------------
    // 设置卫星数量信息
    // ---------------------------------------------------
    public void setCounts(int inUse, int visible) {
        // inUse is drawn on the upper line and visible on the lower one.
        inUseCount = inUse;
        visibleCount = visible;
        invalidate();
    }

    // ---------------------------------------------------
    // 绘制卫星数量
    // ---------------------------------------------------
    private void drawCounts(Canvas canvas) {
        // Both numbers start at one x taken from the width of the larger value, e.g. 12 and 9 are
        // both placed as if they were as wide as "12".
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(countRect);
        canvas.drawColor(backgroundColor);
        // 2. 绘制卫星数量
        float textWidth = paint.measureText(Math.max(inUseCount, visibleCount)
                + "");
        float centerX = countRect.left + countRect.width() / 2 - textWidth / 2;
        float upY = countRect.top + countRect.height() / 2
                - paint.getTextSize() / 3f;
        canvas.drawText(inUseCount + "", centerX, upY, paint);
        float downY = countRect.top + countRect.height() / 2
                + paint.getTextSize();
        canvas.drawText(visibleCount + "", centerX, downY, paint);
        canvas.restore();
    }

    // ---------------------------------------------------
    // 绘制状态文字 + 惯导
    // ---------------------------------------------------
    private void drawStatusText(Canvas canvas) {
        // When SystemConfig reports 0 for getCoordinateSystemParEncrypt, the sensorState field
        // itself is cleared, so it stays blank until setSensorState is called again.
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(stateRect);
        canvas.drawColor(backgroundColor);

        // 3. 绘制仪器状态， 上状态，下惯导状态
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0)
            this.sensorState = "";
        canvas.drawText(this.state, stateRect.left, stateRect.top
                + stateRect.height() / 2 - paint.getTextSize() / 3f, paint);
        canvas.drawText(this.sensorState, stateRect.left, stateRect.top
                + stateRect.height() / 2 + paint.getTextSize(), paint);

        canvas.restore();
    }

    // ---------------------------------------------------
    // 绘制基准站区
    // ---------------------------------------------------
    private void drawBaseMode(Canvas canvas) {
        // Same placement as the satellite icon; the pressed variant needs bit 4 together with
        // 0x4000.
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(baseRect);
        canvas.drawColor(backgroundColor);
        // 2. 绘制基准站图标
        int x = 0;
        int y = 0;
        if (baseRect.height() > baseRect.width()) {
            x = baseRect.left;
            y = (int) (baseRect.height() / 2 - baseRect.width() / 2);
        } else {
            x = (int) (baseRect.left + baseRect.width() / 2 - baseRect.height() / 2);
            y = 0;
        }
        boolean enabled = (touchState & 4) != 0 && (touchState & 0x4000) != 0;
        Bitmap baseImg = getBaseModeBitmap(enabled);

        canvas.drawBitmap(baseImg, x, y, paint);
        canvas.restore();
    }

    // ---------------------------------------------------
    // 初始化绘制每个区域边界
    // ---------------------------------------------------
    private void initRects(Canvas canvas) {
        // init rects
        if (baseRect == null) {
            // Runs once: the rectangles come from the first canvas size and are not rebuilt if the
            // view later resizes. Widths are 24, 12, 24, 12, 12, 8 and 8 percent, so a 1000-pixel
            // bar gives label 0-240, base 240-360, state 360-600, signal 600-720, satellite
            // 720-840, counts 840-920 and battery 920-1000; truncation can leave a few pixels
            // unpainted at the right.
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            int start = 0;

            labelRect = new Rect(start, 0, (int) (0.24 * width), height);// 标签区
            start = labelRect.right;

            baseRect = new Rect(start, 0, start + (int) (0.12 * width), height);// 基准站
            start = baseRect.right;

            stateRect = new Rect(start, 0, start + labelRect.width(), height);// 状态文字内容区
            start = stateRect.right;

            signalRect = new Rect(start, 0, start + (int) (0.12 * width), height);// 信号等级
            start = signalRect.right;

            satRect = new Rect(start, 0, start + (int) (0.12 * width), height);// 卫星图标和卫星状态
            start = satRect.right;

            countRect = new Rect(start, 0, start + (int) (0.08 * width), height);// 卫星数量
            start = countRect.right;

            batteryRect = new Rect(start, 0, start + (int) (0.08 * width), height);// 电池电量

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);// 绘制背景
        initRects(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // Text size is a quarter of the first canvas height in integer pixels, e.g. 100 gives
            // 25, and stays fixed after that.
            paint.setTextSize(canvas.getHeight() * 2 / 8);
            paint.setColor(textColor);
        }

        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        // All zones share one paint, so a zone that changes its colour, style or alignment resets
        // them before the next zone draws.
        drawStatusLabels(canvas);
        drawBaseMode(canvas);
        drawStatusText(canvas);
        drawSignalBars(canvas);
        drawSatelliteIcon(canvas);
        drawCounts(canvas);
        drawBattery(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Always returns true, so the view receives the whole gesture after a down; any action
        // other than down, move or up, such as cancel, clears the press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside both tappable zones sets touchState to 0x8000, so the later moves
                // and the up are ignored.
                if (updateHitTarget(event.getX(), event.getY())) {
                    touchState = hitTarget;
                    invalidate();
                } else {
                    touchState = 0x8000;// 所有标识都为无效
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState != 0x8000) {
                    updateHitTarget(event.getX(), event.getY());
                    // Leaving the zone cancels the press for good: touchState becomes 0x8000, so
                    // sliding back does not restore it.
                    if (touchState != hitTarget) {
                        touchState = 0x8000;// 所有标识都为无效
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState != 0x8000) {
                    updateHitTarget(event.getX(), event.getY());
                    // The action fires only if the finger is lifted inside the same zone it went
                    // down in.
                    if (touchState != 0x8000 && touchState == hitTarget) {
                        performAction(touchState);
                        touchState = 0x8000;// 所有标识都为无效
                        invalidate();
                    }
                }
                break;
            default:
                touchState = 0x8000;// 所有标识都为无效
                break;
        }

        return true;
    }

    /**
     * Read by drawBattery as a percentage: 10 or below turns the battery red, and the fill height
     * is level/100 of the body.
     */
    public void setBetteryLevel(int level) {
        batteryLevel = level;
        invalidate();
    }

    public void setDelay(String delay) {
        this.delay = delay;
        invalidate();
    }

    /**
     * No invalidate here, so the icon and tap behaviour change on the next redraw;
     * setWorkModeEnable behaves the same.
     */
    public void setSateEnable(boolean satEnable) {
        this.satelliteEnabled = satEnable;
    }

    public void setSensorState(String sensorState) {
        this.sensorState = sensorState;
        invalidate();
    }

    public void setSignalLevel(int level) {
        signalLevel = level;
        invalidate();
    }

    public void setState(String state) {
        this.state = state;
        invalidate();
    }

    public void setWorkModeEnable(boolean enabled) {
        workModeEnabled = enabled;
    }

    /**
     * Draws the delay text, centred horizontally with its baseline at three quarters of the zone
     * height plus a third of the text size, then up to five vertical bars standing on the zone's
     * middle line.
     */
    private void drawSignalBars(Canvas canvas) {
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(signalRect);
        canvas.drawColor(backgroundColor);

        // 3. 绘制信号等级
        canvas.drawText(this.delay,
                signalRect.left
                        + (signalRect.width() - paint.measureText(this.delay))
                        / 2.0f,
                signalRect.height() / 2 + signalRect.height() / 4
                        + paint.getTextSize() / 3f, paint);
        if (barPaint == null) {
            barPaint = new Paint();
            barPaint.setAntiAlias(true);
            barPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        }
        barPaint.setColor(textColor);
        int levelMax = 5;
        float barWidth = AppUtils.dpToPx(getContext(), 3);
        float barSpace = barWidth;
        float heightUnit = signalRect.height() * 0.06f;
        // Bars are drawn right to left, starting with the tallest, each barSpace apart and
        // heightUnit*(level+1) tall, so level 5 is 6 units and level 1 is 2 units.
        float left = signalRect.right
                - ((signalRect.width() - barSpace * levelMax) / 2f);
        float bottom = signalRect.top + signalRect.height() / 2;
        int level = levelMax;
        while (signalLevel > 0 && level >= 1) {
            // The colour switches to green at signalLevel and stays green for the shorter bars
            // after it: with signalLevel 3, bars 5 and 4 keep the text colour and bars 3, 2 and 1
            // are green.
            if (level == signalLevel) {
                barPaint.setColor(Color.GREEN);
            }
            float height = heightUnit * (level + 1);
            canvas.drawLine(left, bottom - height, left, bottom, barPaint);
            left -= barSpace;
            level--;
        }


        canvas.restore();
    }

    private void drawBattery(Canvas canvas) {
        canvas.save();
        // 1. 绘制背景
        canvas.clipRect(batteryRect);
        canvas.drawColor(backgroundColor);

        // Battery body, inset by a quarter of the zone on the left, right and top and by a fifth
        // at the bottom.
        RectF rect = new RectF(batteryRect.left + batteryRect.width() / 4, batteryRect.top + batteryRect.height() / 4,
                batteryRect.right - batteryRect.width() / 4, batteryRect.bottom - batteryRect.height() / 5);
        // At 10 or below the outline, cap, fill and number are all red; above 10 they use
        // textColor, except the number, which turns green.
        if (this.batteryLevel <= 10)
            paint.setColor(Color.RED);
        paint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, rect.width() / 6, rect.width() / 6, paint);
        paint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        // Terminal cap: a 2 dp line over the middle half of the body, 1 dp above its top edge.
        canvas.drawLine(rect.left + rect.width() / 4, rect.top - AppUtils.dpToPx(getContext(), 1), rect.right - rect.width() / 4, rect.top - AppUtils.dpToPx(getContext(), 1), paint);
        paint.setStyle(Paint.Style.FILL);
        // The fill rises from the bottom in proportion to the level, e.g. 50 fills half the body's
        // height; the number is then centred on this filled part.
        rect.top = rect.bottom - rect.height() * this.batteryLevel / 100;
        canvas.drawRoundRect(rect, 0, rect.width() / 6, paint);
        if (this.batteryLevel > 10)
            paint.setColor(Color.GREEN);
        Paint.Align aligen = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(this.batteryLevel + "", rect.centerX(), rect.centerY(), paint);
        // Alignment and colour are put back so the shared paint is as the next draw expects.
        paint.setTextAlign(aligen);
        paint.setColor(textColor);
        canvas.restore();
    }

    /**
     * Bit 0x4000 marks a valid hit and the low bit, 4 or 0x40, names the zone; drawing and
     * performAction test these bits.
     */
    private static final char HIT_BASE_MODE = 0x4004;// 基准站设置
    private static final char HIT_SATELLITE_MONITOR = 0x4040;// 卫星状态信息

    /**
     * Strict inequalities, so points exactly on an edge miss; before the first draw the rectangles
     * are null and nothing is hit.
     */
    private boolean containsPoint(float x, float y, Rect rect) {
        if (rect == null) {
            return false;
        }
        if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
            return true;
        }
        return false;
    }


    /**
     * The base zone is checked first; returns whether a zone was hit and leaves the result in
     * hitTarget.
     */
    private boolean updateHitTarget(float x, float y) {
        if (containsPoint(x, y, baseRect)) {
            hitTarget = HIT_BASE_MODE;
            return true;
        } else if (containsPoint(x, y, satRect)) {
            hitTarget = HIT_SATELLITE_MONITOR;
            return true;
        }
        hitTarget = 0x8000;// 所有标识都为无效
        return false;
    }

    private Bitmap getSatelliteBitmap(boolean enabled) {
        int resId;
        if (enabled) {// 在数据界面 选中 ，在其他界面 未选中
            resId = R.drawable.x_sat_selected;
        } else {
            resId = satelliteEnabled ? R.drawable.x_sat_white
                    : R.drawable.x_sat_disable;
        }

        // Decoded on every draw and scaled to a square of satRect's shorter side.
        Bitmap bitmap = BitmapFactory.decodeResource(
                UfoSurveyBar.this.getResources(), resId, decodeOptions);
        int minSize = Math.min(satRect.width(), satRect.height());
        return scaleBitmap(bitmap, minSize, minSize);
    }

    // ---------------------------------------------------
    // 点击事件
    // ---------------------------------------------------
    private void performAction(char HIT_TARGET) {
        // A tap on the base zone opens work mode settings when enabled and the device connection
        // screen otherwise; a tap on the satellite zone does nothing while satelliteEnabled is
        // false.
        if ((HIT_TARGET & 4) != 0) {
            if (workModeEnabled) {
                openWorkModeSettings();
            } else {
                openDeviceConnect();
            }

        } else if ((HIT_TARGET & 0x40) != 0) {
            if (satelliteEnabled) {
                openGpsState();
            }
        }
    }

    // 工作模式设置
    private void openWorkModeSettings() {
        // Needs GnssManager in the SUCCESS state; then the RTK type picks the screen: types where
        // isGeo or isSouth holds get work mode settings, GPS types get the Bluetooth data link
        // screen only over COM or UBLOX_COM links, and anything else gets a not-supported toast.
        if (app.gnss.sim.StateListener.StateResult.SUCCESS != GnssManager
                .getInstance().getState()) {
            showToast(R.string.toast_communication_not_connected);
            return;
        }

        Intent intent = null;

        if (GpsSettings.getInstance().getRtkType().isGeo()
                || GpsSettings.getInstance().getRtkType().isSouth()) {
            intent = new Intent(context, WorkModeSettingActivity.class);
        } else if (GpsSettings.getInstance().getRtkType().isGps()) {
            if (GnssManager.getInstance().getLinkType() == SourceType.UBLOX_COM
                    || GnssManager.getInstance().getLinkType() == SourceType.COM) {

                intent = new Intent(context, DataLinkBlueToothActivity.class);

            } else {
                showToast(R.string.toast_device_not_support);
            }
        } else {
            showToast(R.string.toast_device_not_support);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private void openGpsState() {
        if (app.gnss.sim.StateListener.StateResult.SUCCESS != GnssManager
                .getInstance().getState()) {
            showToast(R.string.toast_communication_not_connected);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.context, GpsStateActivity.class);
        context.startActivity(intent);
    }

    // 打开设备连接
    private void openDeviceConnect() {
        // No connection check here, since this path is taken when work mode is disabled.
        Intent intent = new Intent();
        intent.setClass(this.context, DeviceConnectV2Activity.class);
        this.context.startActivity(intent);
    }

    private void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void setLabels(String top, String bottom, boolean error) {
        topLabel = top;
        bottomLabel = bottom;
        this.errorFlag = error;
        invalidate();
    }

}
