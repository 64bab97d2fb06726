/*
 * A ViewGroup that shows child views, in practice ImageButtons, as a collapsible menu. Collapsed,
 * only the child whose Integer tag equals selectedId is laid out, at the edge given by direction,
 * and every other child gets a zero-size frame. Expanded, or while layoutEnabled is false, all
 * children are placed in a row or column spaced itemSize * 1.04 apart, with offsets from the
 * anchor edge scaled by animProgress. toggleMenu flips expanded and runs a 200 ms animator whose
 * listeners receive this menu.
 */
package com.pellatec.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;

import com.pellatec.base.AppUtils;

import java.util.ArrayList;

public class GeoSurveyMenu extends ViewGroup implements View.OnTouchListener, View.OnClickListener {

    OnItemSelectListener listener = null;
    private ArrayList<ImageButton> buttons = new ArrayList<>();


    boolean expanded = false;
    private byte direction = 1;//0 = row from left, 1 = row from right, 2 = column from top, 3 = column from bottom
    /**
     * Field initialisers run after the super constructor, so getContext() is already available
     * here.
     */
    private int itemSize = (int) AppUtils.dpToPx(getContext(),48);
    /**
     * Fraction of the full expanded offset applied in onLayout: 1 is fully spread out and 0 stacks
     * every child at the anchor edge.
     */
    float animProgress = 1f;
    /**
     * Matched against each child's tag, so every child must carry an Integer tag or onLayout's
     * cast fails.
     */
    int selectedId = 0;

    /**
     * False forces the expanded layout. Because toggleMenu clears expanded before animating a
     * collapse, the animated positions only apply during a collapse while this is false.
     */
    boolean layoutEnabled = true;

    public GeoSurveyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoSurveyMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Collapsing after a pick makes the tapped child the one shown.
        selectedId = (int) v.getTag();
        toggleMenu();
    }

    /**
     * Child order decides placement. In both row directions the last child sits at the anchor
     * edge, and earlier children move further away as animProgress grows.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = b - t;
        final int width = r - l;

        final int count = getChildCount();
        if (expanded || !layoutEnabled) {
            if (direction == 0) {
                for (int i = 0; i < count; i++) {
                    View view = getChildAt(i);

                    int hposStart = 0;
                    int vposStart = 0;
                    // The int cast binds before the multiplication. For three 48-pixel items,
                    // child 0 gets (int) 99.84 = 99 scaled by animProgress, and the compound
                    // assignment truncates the result back to int.
                    double hposStart2 = 0 + itemSize * 1.04 * (count - i - 1);
                    hposStart += (int) (hposStart2 - hposStart) * animProgress;
                    view.layout(hposStart, vposStart, hposStart + itemSize, vposStart + height);
                }
            } else if (direction == 2) {
                for (int i = 0; i < count; i++) {
                    View view = getChildAt(i);

                    int hposStart = 0;
                    int vposStart = 0;
                    double vposStart2 = 0 + itemSize * 1.04 * (count - i - 1);
                    vposStart += (int) (vposStart2 - vposStart) * animProgress;
                    view.layout(hposStart, vposStart, hposStart + width, vposStart + itemSize);
                }
            } else if (direction == 1) {
                for (int i = 0; i < count; i++) {
                    View view = getChildAt(i);
                    //from right to left
                    double xStart = width - itemSize * 1.04 * (count - i - 1);
                    // Measured from the right edge. With width 148, three items and progress 1,
                    // child 0 ends at 48 and child 2 ends at 148.
                    int xEnd = (int) (width - (width - (int) xStart) * animProgress);
                    view.layout(xEnd - itemSize, 0, xEnd, 0 + height);
                }
            } else {
                // Column from the bottom, mirroring the row-from-right case on the y axis.
                for (int i = count - 1; i >= 0; --i) {
                    View view = getChildAt(i);
                    double yStart = height - itemSize * 1.04 * (count - i - 1);
                    int yEnd = (int) (height - (height - (int) yStart) * animProgress);
                    view.layout(0, yEnd - itemSize, width, yEnd);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                // The tag is unboxed here, so a child without an Integer tag fails at layout.
                if ((int)view.getTag() == selectedId) {
                    if (direction == 0) {
                        view.layout(0, 0, 0 + itemSize, 0 + height);
                    } else if (direction == 1) {
                        view.layout(width - itemSize, 0, width, 0 + height);
                    } else if (direction == 2) {
                        view.layout(0, 0, 0 + width, 0 + itemSize);
                    } else if (direction == 3) {
                        view.layout(0, height - itemSize, 0 + width, height);
                    }
                } else
                    view.layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * The natural size is count items plus 4% gaps between them: three 48-pixel items give (int)
     * (144 + 3.84) = 147 along the menu's axis. Only EXACTLY overrides it, so AT_MOST does not cap
     * it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = itemSize, h = itemSize;

        if (direction == 0 || direction == 1) {
            h = itemSize;
            w = (int) (itemSize * getChildCount() + itemSize * (getChildCount() - 1) * 0.04);
        } else {
            h = (int) (itemSize * getChildCount() + itemSize * (getChildCount() - 1) * 0.04);
            w = itemSize;
        }

        int width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = w;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = h;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Returning false lets the button's own click handling, and so onClick, still receive the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ImageButton) {
            // Every action other than ACTION_UP and ACTION_CANCEL shows the pressed colour.
            if (event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(Color.parseColor(pressedColor));
            } else {
                v.setBackgroundColor(Color.parseColor(normalColor));
            }
        }
        return false;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A new layout pass is needed so the collapsed view shows the child with the new id.
     */
    public void setSelectId(int id) {
        selectedId = id;
        requestLayout();
    }

    public void toggleMenu() {
        expanded = !expanded;
        ValueAnimator animator;
        // Expanding animates from 0 to 1 and collapsing from 1 to 0.
        if (expanded) {
            animator = ValueAnimator.ofFloat(0, 1);
        } else {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        animator.addUpdateListener(new SurveyMenuAnimationUpdateListener(this));
        animator.addListener(new SurveyMenuAnimatorListener(this));
        animator.setDuration(200);
        // This interpolator briefly goes beyond the 0 to 1 range, so any positions driven by it
        // dip past the edge and then settle.
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.start();
    }

    private final String normalColor = "#7A9fc5e8";
    private final String pressedColor = "#DE14b4ff";

    /**
     * Receives the selected item index.
     */
    public interface OnItemSelectListener {
        public void onItemSelected(int index);
    }
}
