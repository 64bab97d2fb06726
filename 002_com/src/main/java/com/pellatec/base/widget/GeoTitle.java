/*
 * Builds a title bar from layout_geo_title and configures it from GeoTitleAttr attributes: title
 * text, text color, a background for the inner layout and a drawable for the right button. The
 * logo button is wired to TitleAboutClickListener and the right button to
 * TitleWeatherClickListener. The right button shows a weather icon taken from WeatherManager's
 * current data, or from a default WeatherData when there is none. The logo, the right button and
 * both divider lines follow the buttonsVisible flag, which starts false. The constructor therefore
 * ends with all four hidden until setButtonsVisible(true) is called.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.software.weather.WeatherData;
import com.pellatec.software.weather.WeatherManager;
import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

// 标题栏控件
public class GeoTitle extends FrameLayout {
    public GeoTitle(Context context) {
        this(context, null);
    }

    public GeoTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // get attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.GeoTitleAttr);
        // Positional reads into the GeoTitleAttr array; which attribute each index means depends
        // on that array's order.
        boolean buttonVisible = a.getBoolean(0, true);
        String title = a.getString(4);
        int textColor = a.getColor(2, -1);
        Drawable logoDrawable = a.getDrawable(3);
        Drawable rightButtonDrawable = a.getDrawable(6);
        a.getString(5);
        // Every value is already held in a local, so the TypedArray can be released before
        // inflating.
        a.recycle();

        // init layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_geo_title, this);

        titleText = (TextView) findViewById(R.id.geo_title_text_title);
        titleLayout = (LinearLayout) findViewById(R.id.geo_title_layout);
        leftLine = findViewById(R.id.view_left_line);
        logoButton = findViewById(R.id.button_logo);
        // Both click listeners receive this view and the context.
        logoButton.setOnClickListener(new TitleAboutClickListener(this, context));
        rightLine = findViewById(R.id.view_right_line);
        rightButton = (ImageButton) findViewById(R.id.button_Right);
        rightButton.setOnClickListener(new TitleWeatherClickListener(this, context));

        // set attributes
        if (title != null && titleText != null)
            titleText.setText(title);
        // Applied even when the attribute is absent; the default -1 is opaque white as an ARGB
        // int.
        titleText.setTextColor(textColor);
        // View.setBackground exists from API 16, so older devices keep the layout's own
        // background.
        if (logoDrawable != null && titleLayout != null && Build.VERSION.SDK_INT >= 16)
            titleLayout.setBackground(logoDrawable);
        if (rightButtonDrawable != null && rightButton != null && Build.VERSION.SDK_INT >= 16)
            rightButton.setBackground(rightButtonDrawable);

        // 初始化天气预报
        refreshIcon();
        // This visibility is overwritten by updateVisibility below, which hides the button while
        // buttonsVisible is false.
        if (rightButton != null)
            rightButton.setVisibility(buttonVisible ? View.VISIBLE : View.INVISIBLE);

        // update visibility
        updateVisibility();
    }

    // region 私有变量

    // 标题文本
    private TextView titleText = null;

    // 标题栏布局
    private LinearLayout titleLayout = null;

    // 天气按钮
    private ImageButton rightButton = null;

    // 关于按钮
    private View logoButton = null;

    // 菜单栏左侧分割线
    private View leftLine = null;

    // 右侧分割线
    private View rightLine = null;

    // 菜单栏可见性
    private boolean buttonsVisible = false;

    // endregion

    // region 公共方法

    public void setTitle(String title) {
        if (titleText != null)
            titleText.setText(title);
    }

    /**
     * Routes the background to the inner title layout instead of this FrameLayout. The null check
     * matters because titleLayout is not yet set while the superclass constructor runs.
     */
    @Override
    public void setBackground(Drawable background) {
        if (titleLayout != null && Build.VERSION.SDK_INT >= 16)
            titleLayout.setBackground(background);
    }

    /**
     * Stores the flag and reapplies it to the logo, right button and both lines.
     */
    public void setButtonsVisible(boolean visible) {
        buttonsVisible = visible;
        updateVisibility();
    }

    /**
     * Affects only the right button, not its divider; a later updateVisibility call overrides it.
     */
    public void setRightButtonVisible(boolean visible) {
        if (rightButton != null)
            rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // endregion

    // region 私有方法

    // 更新界面
    private void updateVisibility() {
        if (logoButton != null)
            logoButton.setVisibility(buttonsVisible ? View.VISIBLE : View.INVISIBLE);
        if (rightButton != null)
            rightButton.setVisibility(buttonsVisible ? View.VISIBLE : View.INVISIBLE);
        if (leftLine != null)
            leftLine.setVisibility(buttonsVisible ? View.VISIBLE : View.INVISIBLE);
        if (rightLine != null)
            rightLine.setVisibility(buttonsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Takes a View visibility constant for the right button and its divider. Unlike the other
     * setters it has no null checks.
     */
    public void setButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
        rightLine.setVisibility(visibility);
    }

    /**
     * Call again after the weather data changes to refresh the icon; the white variant of the icon
     * is used in both branches.
     */
    public void refreshIcon() {
        if (rightButton == null)
            return;
        if (WeatherManager.getInstance().current != null) {
            rightButton.setImageDrawable(getResources().getDrawable(WeatherManager.getInstance().current.getIconWhite()));
        } else {
            WeatherData weatherData = new WeatherData();
            rightButton.setImageDrawable(getResources().getDrawable(weatherData.getIconWhite()));
        }
    }
    // endregion
}
