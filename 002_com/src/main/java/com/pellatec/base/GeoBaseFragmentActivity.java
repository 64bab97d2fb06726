/*
 * Support-library FragmentActivity counterpart of GeoBaseActivity. Its onCreate applies the same
 * language, full-screen, keep-screen-on and no-title setup, and it reports pause and resume to
 * StatisticsAgent the same way. Its view helpers are narrower: text is read and written only on
 * plain TextViews through a cast, and there is no initViews hook or onActivityResult routing.
 * setDecimalText defaults to 6 places here, whereas GeoBaseActivity's defaults to 3.
 */
package com.pellatec.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import lib.analytics.agent.StatisticsAgent;

public class GeoBaseFragmentActivity extends FragmentActivity {

    protected void setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void setHeaderTitle(String title) {
        setTextValue(R.id.geo_title_text_title, title);
    }

    protected void setViewVisibility(int viewId, int visibility) {
        View v = findViewById(viewId);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    protected String getTextValue(int viewId) {
        // The cast throws ClassCastException for a view that is not a TextView, unlike
        // GeoBaseActivity.getTextValue, which dispatches on widget type; a missing view reads as
        // empty.
        TextView view = (TextView) findViewById(viewId);
        if (view == null) {
            return "";
        }
        return view.getText().toString();
    }

    protected void showToast(int resId) {
        showToast(resId, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same order as GeoBaseActivity.onCreate: language and window flags before super.onCreate,
        // and FEATURE_NO_TITLE (1) before any setContentView in the subclass.
        AppUtils.currentActivity = this;
        SystemConfig.getInstance().getLanguageType().apply(this);
        if (SystemConfig.getInstance().isFullScreen()) {
            // 1024 is FLAG_FULLSCREEN, set or cleared on each creation to follow the
            // configuration; 128 below keeps the screen on.
            getWindow().setFlags(1024, 1024);
        } else {
            getWindow().clearFlags(1024);
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(128);
        requestWindowFeature(1);
    }

    @Override
    public void onPause() {
        StatisticsAgent.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.resume(this);
        // Reclaims the current-activity slot that other activities may have taken meanwhile.
        AppUtils.currentActivity = this;
    }

    protected void setDecimalText(int viewId, double value) {
        // Defaults to 6 decimals, where GeoBaseActivity uses 3, so the same call shows different
        // precision under the two base classes.
        setDecimalText(viewId, value, 6);
    }

    protected void setAngleText(int viewId, double value) {
        setAngleText(viewId, value, AngleFormatter.DEFAULT_ACCURACY);
    }

    protected void setDecimalText(int viewId, double value, int decimalPlaces) {
        // Writes straight to a TextView rather than through setTextValue, so only TextView ids
        // work.
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            view.setText(StringFormatter.format(value, decimalPlaces));
        }
    }

    protected void setAngleText(int viewId, double angle, int decimalPlaces) {
        View target = findViewById(viewId);
        if (target == null) {
            return;
        }
        if (target instanceof GeoAngleEditTextLayout) {
            ((GeoAngleEditTextLayout) target).setValueWithFormat(angle, decimalPlaces);
        }
    }

    protected void setButtonTopIcon(int viewId, int iconResId) {
        Button btn = (Button) findViewById(viewId);
        if (btn != null) {
            Drawable[] drawables = btn.getCompoundDrawables();
            Resources res = getResources();
            Drawable newDrawable = res.getDrawable(iconResId);
            newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
            // Index 1 is the top compound drawable; bounds are set because setCompoundDrawables
            // draws within them as given.
            drawables[1] = newDrawable;
            btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    protected void setTextValue(int viewId, String text) {
        // Text, including null, is passed to setText unchanged, whereas GeoBaseActivity
        // substitutes an empty string.
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId, int gravity) {
        // 0 is Toast.LENGTH_SHORT; a nonzero gravity moves the toast there with zero offsets.
        Toast toast = Toast.makeText(this, resId, 0);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
