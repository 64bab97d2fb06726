/*
 * Base activity that applies the app-wide language and window setup on creation, reports pause and
 * resume to StatisticsAgent, and gives subclasses helpers that read and write values by view id on
 * many widget kinds. Each helper looks the view up with findViewById. When the id is absent from
 * the current layout, it does nothing or returns an empty string, false or zero. Numeric helpers
 * go through getTextValue and setTextValue, so parsing and formatting sit on top of one type
 * dispatch; length helpers also convert between metres and the unit held by SystemConfig.
 * Subclasses put their setup in initViews, which onStart runs once per instance, and widgets that
 * start other activities get their results back through onActivityResult, keyed by view id.
 */
package com.pellatec.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.base.widget.GeoValueView48;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import lib.analytics.agent.StatisticsAgent;

/**
 * Activity 基类
 * 提供通用的视图操作方法（设置文本值、显示/隐藏控件、单位转换等）
 */
public class GeoBaseActivity extends Activity {

    /**
     * 标记 initViews() 是否已调用过
     * 用于避免页面从后台恢复时重复调用 initViews()
     */
    private boolean initialized = false;

    /**
     * 为指定视图设置点击监听器（静默忽略找不到的视图）
     * @param viewId 视图资源ID
     * @param listener 点击监听器
     */
    protected void setClickListener(int viewId, View.OnClickListener listener) {
        // A view absent from the current layout is skipped rather than throwing, so callers may
        // wire ids that only some layouts contain.
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置浮点数文本值（保留3位小数）
     */
    public void setDecimalText(int viewId, double value) {
        // Delegates with 3 places; setPreciseText is the 6-place counterpart.
        setDecimalText(viewId, value, 3);
    }

    /**
     * 设置按钮顶部图标
     */
    protected void setButtonTopIcon(int viewId, int iconResId) {
        // The cast throws ClassCastException if the id names a view that is not a Button.
        Button btn = (Button) findViewById(viewId);
        if (btn != null) {
            // Compound drawables come back in left, top, right, bottom order, so index 1 is the
            // top slot; the other three are passed back unchanged.
            Drawable[] drawables = btn.getCompoundDrawables();
            Resources res = getResources();
            Drawable newDrawable = res.getDrawable(iconResId);
            // setCompoundDrawables draws each drawable within its own bounds, so the bounds are
            // set to the intrinsic size; without this the new icon would have zero size and not
            // appear.
            newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
            drawables[1] = newDrawable;
            btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 设置按钮文字颜色
     */
    protected void setButtonTextColor(int viewId, int color) {
        Button btn = (Button) findViewById(viewId);
        if (btn != null) {
            btn.setTextColor(color);
        }
    }

    /**
     * 获取文本值并解析为整数
     */
    protected int getIntValue(int viewId) {
        // Reads through getTextValue, so any widget kind it recognises works here; a missing view
        // hands parseIntSafe an empty string.
        return GeoUtils.parseIntSafe(getTextValue(viewId));
    }

    /**
     * 设置标题文本
     */
    protected void setHeaderTitle(String title) {
        // Needs a view with id geo_title_text_title in the layout; without one, setTextValue
        // returns with no effect.
        setTextValue(R.id.geo_title_text_title, title);
    }

    /**
     * 设置视图可见性
     */
    public void setViewVisibility(int viewId, int visibility) {
        View v = findViewById(viewId);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 获取视图的长度值并按当前单位转换为米
     */
    public double getLengthInMeters(int viewId) {
        // Inverse of setLengthText: the number shown in the configured unit is converted back to
        // metres, so a value stored in metres survives a round trip through the view.
        return SystemConfig.getInstance().getLengthUnit()
                .toMeters(getDoubleValue(viewId));
    }

    /**
     * 判断指定文本框是否为空
     *
     * @param viewId 视图资源ID
     * @return 文本内容为空时返回 true
     */
    protected boolean isFieldEmpty(int viewId) {
        String text = getTextValue(viewId);
        // getTextValue returns an empty string for a missing or unrecognised view, so such ids
        // count as empty instead of throwing.
        return text.isEmpty();
    }

    /**
     * 显示 Toast 提示（默认位置）
     *
     * @param resId 提示文本的字符串资源ID
     */
    public void showToast(int resId) {
        // Gravity 0 tells showToast(int, int) to leave the toast at its default position.
        showToast(resId, 0);
    }

    /**
     * 让指定视图获得焦点（GeoAngleEditTextLayout 使用其自身的输入焦点）
     *
     * @param viewId 视图资源ID
     */
    public void requestFocusOn(int viewId) {
        View target = findViewById(viewId);
        if (target != null) {
            // The angle layout is a composite, so focus goes to its input field instead of to the
            // layout itself.
            if (target instanceof GeoAngleEditTextLayout) {
                ((GeoAngleEditTextLayout) target).requestInputFocus();
            } else {
                target.requestFocus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent has nothing to apply, even when it carries the resultCode
        // handled below.
        if (data == null) {
            return;
        }
        // Only resultCode 998 is routed. The requestCode is used as the id of the widget that
        // started the request, so such a widget must pass its own view id as the request code.
        if (resultCode == 998) {
            View target = this.findViewById(requestCode);
            // Widgets of other types, or ids no longer in the layout, drop the result.
            if (target != null && target instanceof GeoTextViewLayout) {
                ((GeoTextViewLayout) target).applyIntentResult(data);
            } else if (target != null && target instanceof GeoEventSelectButton) {
                ((GeoEventSelectButton) target).handleResult(data);
            }
        }
    }

    /**
     * Activity 创建初始化
     * 设置语言、全屏模式、屏幕常亮等全局配置
     *
     * @param savedInstanceState Activity 恢复状态数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so code that reads AppUtils.currentActivity during creation
        // sees this activity.
        AppUtils.currentActivity = this;
        // Applied before super.onCreate, so the language setting is in place before a subclass
        // inflates its layout.
        SystemConfig.getInstance().getLanguageType().apply(this);

        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; it is set or cleared on each
        // creation so the window follows the current setting.
        if (SystemConfig.getInstance().isFullScreen()) {
            getWindow().setFlags(1024, 1024);
        } else {
            getWindow().clearFlags(1024);
        }

        super.onCreate(savedInstanceState);
        // 128 is FLAG_KEEP_SCREEN_ON, which keeps the display lit while this activity is shown.
        getWindow().addFlags(128);
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content is added,
        // so subclasses must call super.onCreate before setContentView.
        requestWindowFeature(1);
    }

    /**
     * Activity 暂停，通知数据统计模块
     */
    @Override
    protected void onPause() {
        // Statistics are notified before the framework pause, while onResume notifies them after
        // super.onResume.
        StatisticsAgent.pause(this);
        super.onPause();
    }

    /**
     * Activity 恢复，通知数据统计模块
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.resume(this);
        // Reclaims the current-activity slot, which another activity may have overwritten in its
        // own onCreate or onResume while this one was in the background.
        AppUtils.currentActivity = this;
    }

    /**
     * 初始化页面，调用 initViews() 初始化视图（仅首次创建时调用）
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the flag limits initViews to the
        // first start of this instance; a recreated instance begins with the flag false and runs
        // initViews again.
        if (!initialized) {
            initViews();
            initialized = true;
        }
    }

    /**
     * 初始化视图（子类可重写此方法完成页面初始化逻辑）
     */
    protected void initViews() {
    }

    /**
     * 设置浮点数文本值
     *
     * @param viewId       视图资源ID
     * @param value        浮点数值
     * @param decimalPlaces 小数位数
     */
    protected void setDecimalText(int viewId, double value, int decimalPlaces) {
        // Same formatting as setPreciseText; the text then goes through setTextValue's widget
        // dispatch.
        setTextValue(viewId, StringFormatter.format(value, decimalPlaces));
    }

    /**
     * 设置 ImageView 图片资源
     *
     * @param viewId 视图资源ID
     * @param resId  图片资源ID
     */
    public void setViewImageResource(int viewId, int resId) {
        // The cast throws ClassCastException when the id names a view that is not an ImageView.
        ImageView iv = (ImageView) findViewById(viewId);
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    /**
     * 设置整数文本值
     */
    protected void setIntText(int viewId, int value) {
        setTextValue(viewId, StringFormatter.format(value));
    }

    /**
     * 设置视图启用状态（禁用后用户无法操作）
     *
     * @param viewId  视图资源ID
     * @param enabled true=启用, false=禁用
     */
    public void setViewEnabled(int viewId, boolean enabled) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * 获取角度视图的值
     */
    protected double getAngleValue(int viewId) {
        View target = findViewById(viewId);
        if (target == null) {
            // A missing view and a non-angle view both read as 0.0, which callers cannot tell
            // apart from a real zero angle.
            return 0.0;
        }
        if (target instanceof GeoAngleEditTextLayout) {
            return ((GeoAngleEditTextLayout) target).getValue();
        }
        return 0.0;
    }

    /**
     * 设置长度文本值（保留3位小数）
     */
    public void setLengthText(int viewId, double value) {
        // The value is taken in metres and shown with 3 decimals in the configured unit.
        setLengthText(viewId, value, 3);
    }

    /**
     * 获取单选按钮选中状态
     *
     * @param viewId RadioButton 视图资源ID
     * @return 选中状态；视图不存在时返回 false
     */
    protected Boolean getRadioChecked(int viewId) {
        // The cast requires a RadioButton; a missing view reads as false.
        RadioButton rb = (RadioButton) findViewById(viewId);
        if (rb != null) {
            return rb.isChecked();
        }
        return false;
    }

    /**
     * 获取指定视图的文本值（自动识别视图类型）
     *
     * @param viewId 视图资源ID
     * @return 文本值字符串，视图不存在或无文本时返回空字符串
     */
    public String getTextValue(int viewId) {
        View target = findViewById(viewId);
        if (target == null) {
            return "";
        }
        // Custom widgets are tested before the TextView catch-all; a widget that matches several
        // tests is read by the first one.
        if (target instanceof GeoEditTextLayout) {
            return ((GeoEditTextLayout) target).getText().toString();
        }
        if (target instanceof GeoPasswordEditText) {
            return ((GeoPasswordEditText) target).getText().toString();
        }
        if (target instanceof GeoTextViewLayout) {
            return ((GeoTextViewLayout) target).getText();
        }
        if (target instanceof GeoAngleEditTextLayout) {
            return ((GeoAngleEditTextLayout) target).getText().toString();
        }
        if (target instanceof TextView) {
            return ((TextView) target).getText().toString();
        }
        // Reached only for GeoValueView and GeoValueView48 instances that are not TextViews.
        if (target instanceof GeoValueView) {
            return ((GeoValueView) target).getText();
        }
        if (target instanceof GeoValueView48) {
            return ((GeoValueView48) target).getText();
        }
        // Unrecognised view types read as an empty string, the same as a missing view.
        return "";
    }

    /**
     * 设置长度文本值（从米自动转换为当前配置的长度单位后显示）
     *
     * @param viewId 视图资源ID
     * @param value  长度值（单位：米）
     */
    protected void setLengthText(int viewId, double value, int decimalPlaces) {
        SystemConfig cfg = SystemConfig.getInstance();
        // Metres are converted to the configured unit before formatting, the reverse of
        // getLengthInMeters.
        double converted = cfg.getLengthUnit().fromMeters(value);
        setDecimalText(viewId, converted, decimalPlaces);
    }

    /**
     * 显示短时 Toast 提示
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置角度值（使用默认格式）
     */
    public void setAngleText(int viewId, double value) {
        // AngleFormatter.DEFAULT_ACCURACY supplies the decimal places.
        setAngleText(viewId, value, AngleFormatter.DEFAULT_ACCURACY);
    }

    /**
     * 设置角度值（仅对 GeoAngleEditTextLayout 生效）
     */
    protected void setAngleText(int viewId, double angle, int decimalPlaces) {
        View target = findViewById(viewId);
        if (target == null) {
            return;
        }
        // Views of any other type are left unchanged.
        if (target instanceof GeoAngleEditTextLayout) {
            ((GeoAngleEditTextLayout) target).setValueWithFormat(angle, decimalPlaces);
        }
    }

    /**
     * 设置按钮左侧图标
     */
    protected void setButtonLeftIcon(int viewId, int iconResId) {
        // Same steps as setButtonTopIcon but replaces slot 0, the left drawable.
        Button btn = (Button) findViewById(viewId);
        if (btn != null) {
            Drawable[] drawables = btn.getCompoundDrawables();
            Resources res = getResources();
            Drawable newDrawable = res.getDrawable(iconResId);
            newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
            drawables[0] = newDrawable;
            btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 获取文本值并解析为浮点数
     */
    public double getDoubleValue(int viewId) {
        // Parsing goes through getTextValue, so a missing view gives parseDoubleSafe an empty
        // string.
        return GeoUtils.parseDoubleSafe(getTextValue(viewId));
    }

    /**
     * 设置浮点数文本值（保留6位小数）
     */
    public void setPreciseText(int viewId, double value) {
        // 6 decimals, against 3 for setDecimalText.
        setPreciseText(viewId, value, 6);
    }

    /**
     * 设置浮点数文本值（指定小数位数）
     *
     * @param viewId       视图资源ID
     * @param value        浮点数值
     * @param decimalPlaces 小数位数
     */
    protected void setPreciseText(int viewId, double value, int decimalPlaces) {
        setTextValue(viewId, StringFormatter.format(value, decimalPlaces));
    }

    /**
     * 设置视图文本值
     *
     * @param viewId 视图资源ID
     * @param text   要设置的文本值
     */
    public void setTextValue(int viewId, String text) {
        View target = findViewById(viewId);
        if (target == null) {
            return;
        }
        // Null text is written as an empty string, so no widget receives null.
        String safeText = (text == null) ? "" : text;
        // Branch order matters: the custom types come before the TextView branch, and
        // GeoValueView, GeoValueView48 and GeoEventSelectButton are reached only when they are not
        // TextViews. View types with no branch are left unchanged.
        if (target instanceof GeoEditTextLayout) {
            ((GeoEditTextLayout) target).setTextValue(safeText);
        } else if (target instanceof GeoPasswordEditText) {
            ((GeoPasswordEditText) target).setTextValue(safeText);
        } else if (target instanceof GeoTextViewLayout) {
            ((GeoTextViewLayout) target).setValue(safeText);
        } else if (target instanceof TextView) {
            ((TextView) target).setText(safeText);
        } else if (target instanceof GeoValueView) {
            ((GeoValueView) target).setText(safeText);
        } else if (target instanceof GeoValueView48) {
            ((GeoValueView48) target).setText(safeText);
        } else if (target != null && target instanceof GeoEventSelectButton) {
            ((GeoEventSelectButton) target).setText(safeText);
        }
    }

    /**
     * 获取指定视图的勾选/选中状态（识别 GeoCheckButton、ToggleButton）
     *
     * @param viewId 视图资源ID
     * @return 选中状态；视图不存在或类型不支持时返回 false
     */
    public Boolean isCheckedValue(int viewId) {
        View target = this.findViewById(viewId);
        if (target == null) {
            return false;
        }
        // Only GeoCheckButton and ToggleButton are read; RadioButtons go through getRadioChecked,
        // and other types read as false.
        if (target instanceof GeoCheckButton) {
            return ((GeoCheckButton) target).isChecked();
        }
        if (target instanceof ToggleButton) {
            return ((ToggleButton) target).isChecked();
        }
        return false;
    }

    /**
     * 设置单选按钮选中状态
     *
     * @param viewId  RadioButton 视图资源ID
     * @param checked 选中状态
     */
    protected void setRadioChecked(int viewId, Boolean checked) {
        RadioButton rb = (RadioButton) findViewById(viewId);
        if (rb != null) {
            // checked is unboxed here, so passing null throws NullPointerException.
            rb.setChecked(checked);
        }
    }

    /**
     * 显示 Toast 提示（指定显示位置）
     *
     * @param resId   提示文本的字符串资源ID
     * @param gravity Toast 的显示位置
     */
    public void showToast(int resId, int gravity) {
        // 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(this, resId, 0);
        // Gravity 0 keeps the system's default placement; any other value moves the toast there
        // with zero offsets.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /**
     * 设置勾选控件状态（识别 GeoCheckButton、ToggleButton）
     *
     * @param viewId  视图资源ID
     * @param checked 勾选/选中状态
     */
    protected void setCheckedValue(int viewId, Boolean checked) {
        View target = findViewById(viewId);
        if (target == null) {
            return;
        }
        // Other view types, including RadioButton, are ignored; RadioButtons are set through
        // setRadioChecked.
        if (target instanceof GeoCheckButton) {
            ((GeoCheckButton) target).setChecked(checked);
        } else if (target instanceof ToggleButton) {
            ((ToggleButton) target).setChecked(checked);
        }
    }
}
