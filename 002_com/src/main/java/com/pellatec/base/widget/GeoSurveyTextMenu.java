/*
 * Arranges Integer-tagged TextView items as a collapsible menu. While folded, only the child whose
 * tag equals selectedTag gets a rect at one edge and the rest are laid out empty. While expanded,
 * all children spread along the axis picked by displayMode, with offsets multiplied by scale.
 * toggleMenu flips expanded and animates, and onClick stores the tapped tag before toggling.
 */
package com.pellatec.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 文字工具栏
 */
public class GeoSurveyTextMenu extends ViewGroup implements View.OnTouchListener, View.OnClickListener {

    public interface OnMenuItemSelectListener {

        public void onItemSelected(int id);
    }

    /**
     * 菜单点击事件监听
     */
    OnMenuItemSelectListener itemSelectListener = null;
    /**
     * Items must carry Integer tags, since every tag read in this class is cast to Integer;
     * rebuildViews turns this list into the children.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    /**
     * 菜单展开状态
     */
    boolean expanded = false;

    //位置: 0左 1右 2上 3下
    private byte displayMode = 2;
    //菜单经item属性(dp)
    private int itemWidth = (int) AppUtils.dpToPx(getContext(), 112);
    private int itemHeight = (int) AppUtils.dpToPx(getContext(), 48);
    //展开过程中按钮的缩放比例
    float scale = 1.0f;
    //表面选中项
    int selectedTag = 0;
    //自动布局
    boolean autoLayout = true;

    public GeoSurveyTextMenu(Context context) {
        super(context);
    }

    public GeoSurveyTextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoSurveyTextMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public byte getDisplayMode() {
        return displayMode;
    }

    /**
     * 获取选中项ID
     */
    public int getSelectId() {
        // If no tag matches selectedTag, the reverse scan ends holding item 0's tag, so an
        // unmatched selection reports the first item; an empty list gives 0.
        int id = 0;
        for (int i = textViews.size() - 1; i >= 0; i--) {
            id = (Integer) textViews.get(i).getTag();
            if (selectedTag == id) {
                break;
            }
        }
        return id;
    }

    /**
     * 菜单项点击响应事件
     */
    public void onClick(View v) {
        // The tapped view's tag becomes the selection before toggling, so the following layouts
        // mark it pressed when expanded or show it alone when folded.
        selectedTag = (Integer) v.getTag();
        toggleMenu(true);
        requestFocusFromTouch();
    }

    /**
     * 重写布局界面
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // gap is 0, so the gap terms in the formulas below cancel.
        int gap = 0;
        int width = r - l;
        int height = b - t;
        int leftPos = 0;
        int topPos = 0;

        int num = getChildCount();
        // Folded with autoLayout on: scale is ignored, the selected child gets a 48 dp slot at the
        // edge chosen by displayMode, and every other child collapses to an empty rect at 0,0.
        if (!expanded && autoLayout) {
            // 收起状态: 仅显示选中项
            for (int i = 0; i < num; i++) {
                View child = getChildAt(i);
                int itemSize = (int) AppUtils.dpToPx(getContext(), 48);
                if ((Integer) child.getTag() == selectedTag) {
                    switch (displayMode) {
                        case 0:
                            child.layout(0, 0, itemSize, height);
                            break;
                        case 1:
                            child.layout(width - itemSize, 0, width, height);
                            break;
                        case 2:
                            child.layout(width - itemSize, 0, width, itemHeight);
                            break;
                        case 3:
                            child.layout(width - itemSize, height - itemHeight, width, height);
                            break;
                    }
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
            return;
        }

        if (displayMode == 0) {
            for (int i = 0; i < num; i++) {
                View child = getChildAt(i);
                if ((Integer) child.getTag() == selectedTag)
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
                else
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);

                // The inner cast truncates before scale is applied. For num 3, itemWidth 300 px
                // and scale 1, the children start at 624, 312 and 0; at scale 0 they all start at
                // 0.
                leftPos = (int) (gap + ((int) (gap + itemWidth * 1.04 * (num - i - 1)) - gap) * scale);

                child.layout(leftPos, topPos, leftPos + itemWidth, height);
            }
        } else if (displayMode == 2) {
            for (int i = 0; i < num; i++) {
                View child = getChildAt(i);
                if ((Integer) child.getTag() == selectedTag)
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
                else
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);

                // With 2 dp = 6 px and itemHeight 144 px, three children have their tops at 300,
                // 150 and 0 at scale 1, so child 0 is lowest.
                topPos = (int) (gap + ((int) ((AppUtils.dpToPx(getContext(), 2) + itemHeight) * (num - i - 1) + gap) - gap) * scale);

                // The left edge is width * (1 - scale), so the item spans the full width at scale
                // 1 and shrinks to zero width at the right edge at scale 0.
                child.layout((int) (width - scale * (width + gap)), topPos, width, topPos + itemHeight);
            }
        } else if (displayMode == 1) {
            for (int i = 0; i < num; i++) {
                View child = getChildAt(i);
                if ((Integer) child.getTag() == selectedTag)
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
                else
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);

                // With width 1000, itemWidth 300, num 3 and scale 1, child 0's right edge is 376
                // and the last child's right edge is 1000.
                leftPos = (int) (width - (width - (int) (width - itemWidth * 1.04 * (num - i - 1))) * scale);

                child.layout(leftPos - itemWidth, 0, leftPos, height);
            }
        } else if (displayMode == 3) {
            for (int i = num - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if ((Integer) child.getTag() == selectedTag)
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
                else
                    child.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);

                int space = (int) AppUtils.dpToPx(getContext(), 2);
                // Mirrors mode 2 from the bottom: topPos is the item's bottom edge, so the last
                // child sits flush with the bottom.
                topPos = (int) (height - (height - (height - (space + itemHeight) * (num - i - 1))) * scale);

                child.layout((int) (width - scale * (width + gap)), topPos - itemHeight, width, topPos);
            }
        }
    }

    /**
     * 重写菜单大小重置
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY spec replaces the natural size; AT_MOST and UNSPECIFIED both report the
        // natural size.
        int width = 0;
        int height = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (displayMode == 0 || displayMode == 1) {
            width = getChildCount() * itemWidth + getChildCount() * (int) AppUtils.dpToPx(getContext(), 2);
            height = itemHeight;
        } else {
            width = itemWidth;
            height = getChildCount() * itemHeight + getChildCount() * (int) AppUtils.dpToPx(getContext(), 2);
        }

        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        this.setMeasuredDimension(width, height);
    }

    /**
     * 触屏事件
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Any action other than UP or CANCEL shows the pressed background, and those two restore
        // the normal one. Returning false leaves the event unconsumed, so the view's own touch
        // handling, including clicks, still runs.
        if (v instanceof TextView) {
            if (event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL) {
                if (v instanceof TextView)
                    v.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
            } else {
                if (v instanceof TextView)
                    v.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);
            }
        }
        return false;
    }

    /**
     * 设置展开位置
     */
    public void setDisplayMode(byte displayMode) {
        this.displayMode = displayMode;
        rebuildViews();
    }

    /**
     * 设置菜单项选中事件
     */
    public void setOnItemSelectListener(OnMenuItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * 设置选中项ID
     */
    public void setSelectId(int id) {
        // As in getSelectId, an unknown id ends on the first item's tag; an empty list leaves
        // selectedTag unchanged.
        for (int index = textViews.size() - 1; index >= 0; index--) {
            selectedTag = (Integer) textViews.get(index).getTag();
            if (selectedTag == id)
                break;
        }
        requestLayout();
    }

    /**
     * 菜单展开控制
     */
    public void toggleMenu(boolean fold) {
        // expanded flips before the animation starts, so while folding, any layout with autoLayout
        // on already takes the folded branch. The fold flag only goes to the end listener. The
        // anticipate-overshoot interpolator makes the animated value briefly pass outside the 0 to
        // 1 range at both ends.
        expanded = !expanded;
        ValueAnimator mAnim = (!expanded ? ValueAnimator.ofFloat(1.0f, 0.0f) : ValueAnimator.ofFloat(0.0f, 1.0f));

        mAnim.addUpdateListener(new SurveyTextMenuAnimationUpdateListener(this));
        mAnim.addListener(new SurveyTextMenuAnimatorListener(this, fold));
        mAnim.setDuration(200);
        mAnim.setInterpolator(new AnticipateOvershootInterpolator());
        mAnim.start();
    }

    /**
     * 重建菜单项
     */
    public void rebuildViews() {
        removeAllViews();
        requestLayout();

        // Modes 0 and 2 add the list reversed, so the first item becomes the last child, which
        // onLayout puts at offset 0. Modes 1 and 3 keep list order and anchor the last child at
        // the right or bottom edge. Either way the list reads left to right or top to bottom.
        if (displayMode == 0 || displayMode == 2) {
            for (int i = textViews.size() - 1; i >= 0; i--) {
                addView(textViews.get(i));
            }
        } else {
            for (int i = 0, count = textViews.size(); i < count; i++) {
                addView(textViews.get(i));
            }
        }
        requestLayout();
    }
}
