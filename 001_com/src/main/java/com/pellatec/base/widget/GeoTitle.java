/*
 * Builds a title bar by inflating a fixed layout into this FrameLayout and applying styled
 * attributes to its child views: title text and colour, bar background, and the background, text
 * and visibility of the button kept in logoButton. Attributes are read into locals and the
 * TypedArray recycled before inflation, then applied once the views are found. setTitle,
 * setBackground and setButtonVisibility later change those same child views.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.georadio.R;

/**
 * Title bar inflated from layout_geo_title. Its attributes are read by index from
 * R.styleable.GeoTitleAttr.
 */
public class GeoTitle extends FrameLayout {

    private TextView titleView = null;
    private LinearLayout titleLayout = null;
    private Button backButton = null;
    private Button logoButton = null;


    public GeoTitle(Context context) {
        this(context, null);
    }

    public GeoTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeoTitleAttr);
        String titleText = typedArray.getString(4);
        // A title colour missing from the attributes falls back to -1, which as an ARGB int is
        // opaque white.
        int titleColor = typedArray.getColor(2, -1);
        Drawable backgroud = typedArray.getDrawable(3);
        Drawable logoBackground = typedArray.getDrawable(6);
        // The button is hidden unless the attribute is set to true.
        boolean logoVisible = typedArray.getBoolean(0, false);
        String logoText = typedArray.getString(5);

        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_geo_title, this);
        titleView = (TextView) findViewById(R.id.geo_title_text_title);
        titleLayout = (LinearLayout) findViewById(R.id.geo_title_layout);
        backButton = (Button) findViewById(R.id.button_Back);
        logoButton = (Button) findViewById(R.id.button_Right);

        if (titleText != null && titleView != null) {
            titleView.setText(titleText);
        }
        titleView.setTextColor(titleColor);

        // View.setBackground exists from API 16 (JELLY_BEAN), so on older devices the layout keeps
        // its own background.
        if (backgroud != null && titleLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleLayout.setBackground(backgroud);
        }

        if (logoBackground != null && logoButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            logoButton.setBackground(logoBackground);
        }

        if (logoText != null) {
            logoButton.setText(logoText);
        }

        if (logoButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
            logoButton.setVisibility(logoVisible ? View.VISIBLE : View.INVISIBLE);
        }

    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable goes to the inner title layout instead of this frame; titleLayout is null
        // until the constructor inflates it, and the check keeps earlier calls from failing.
        if (titleLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleLayout.setBackground(background);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE for the button kept in
     * logoButton.
     */
    public void setButtonVisibility(int visibility) {
        logoButton.setVisibility(visibility);
    }

}
