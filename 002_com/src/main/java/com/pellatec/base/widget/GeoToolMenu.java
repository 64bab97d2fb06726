/*
 * Shows a vertical column of 48dp image buttons stacked upward from the bottom edge, scrollable by
 * drag and fling when not all of them fit. addTool only creates a button and records its id;
 * relayoutButtons must then attach the stored buttons as children. onMeasure sizes the view from
 * the first child, works out how many items fit and sets maxScroll, which is negative when
 * everything fits and then disables scrolling. Touches past the slop are intercepted to scroll
 * within [-maxScroll, 0], and a release starts a Scroller fling that computeScroll advances. A
 * click maps the button's tag index to its item id and reports it through OnToolClickListener.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Scroller;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

// 工具栏控件
public class GeoToolMenu extends ViewGroup implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * This constructor keeps touchSlop at its 10 px fallback, while the three-argument one uses
     * the system's scaled slop.
     */
    public GeoToolMenu(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public GeoToolMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoToolMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // region 私有变量

    private int maxVisibleItems = 6;

    private int touchSlop = 10;

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Parallel to buttons: a button's tag is its index into this list.
     */
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();

    private ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();

    private OnToolClickListener clickListener = null;

    // endregion

    // region 公共方法

    // 点击监听器
    public interface OnToolClickListener {
        void onToolClick(View view, int id);
    }

    // 设置点击监听器
    public void setToolMenuClickListener(OnToolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 添加工具按钮
    public boolean addTool(int itemId, Bitmap bitmap) {
        if (bitmap == null)
            return false;

        ImageButton button = new ImageButton(getContext());
        int dpSize = 48;
        // Each button is a 48dp square converted to pixels, while its margins and padding below
        // are raw pixels.
        int pxSize = (int) AppUtils.dpToPx(getContext(), dpSize);
        MarginLayoutParams params = new MarginLayoutParams(pxSize, pxSize);
        // Only the top and bottom margins enter the row height in onLayout, and only the left
        // margin enters the x position.
        params.setMargins(0, 8, 4, 0);
        button.setPadding(2, 2, 2, 2);

        button.setLayoutParams(params);
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);
        button.setImageBitmap(bitmap);
        button.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);
        // The tag is the index the button will have in buttons, and onClick uses it to look up the
        // item id.
        button.setTag(buttons.size());
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
        // The button is not added as a child here; it only appears after relayoutButtons.
        buttons.add(button);
        itemIds.add(itemId);

        return true;
    }

    // 清空工具按钮
    public void clearTools() {
        // Ids and tags start again from index 0 for tools added afterwards.
        buttons.clear();
        itemIds.clear();
        bitmaps.clear();
        removeAllViews();
        requestLayout();
    }

    /**
     * Re-adds every stored button in insertion order, so child index i equals tag i and child 0
     * sits at the bottom.
     */
    public void relayoutButtons(){
        removeAllViews();
        requestLayout();
        for (ImageButton button : buttons){
            addView(button);
        }
        requestLayout();
    }

    // endregion

    // region 滑动控制

    private float downRawY;

    /**
     * The scroll range is [-maxScroll, 0], and -1 marks a list that fits. For example, 8 rows of
     * 60 px in a 360 px view give maxScroll 120.
     */
    private float maxScroll = 0;

    /**
     * The y of the gesture start, used as the drag anchor.
     */
    private float touchY = 0;

    private VelocityTracker velocityTracker;

    private Scroller scroller;

    @Override
    public void computeScroll() {
        // While a fling runs, each frame clamps its position into range and invalidates to request
        // the next frame.
        if (scroller.computeScrollOffset()) {
            clampScroll(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    private void clampScroll(int x, int y) {
        // Clamps to the range, so with maxScroll 120 a request for -150 becomes -120 and a request
        // for 20 becomes 0.
        if (y > 0) y = 0;
        else if (y < -maxScroll) y = (int) -maxScroll;
        scrollTo(x, y);
    }

    private View pressedView = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When everything fits, the view resets its scroll and never intercepts, so the buttons
        // get every touch.
        if (maxScroll < 0) {
            scrollTo(0, 0);
            invalidate();
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture once the finger has moved vertically beyond touchSlop
                // since DOWN; the child button then stops receiving events.
                float dy = Math.abs(ev.getRawY() - downRawY);
                if (dy > touchSlop) {
                    touchY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (maxScroll < 0) {
            scrollTo(0, 0);
            invalidate();
            return false;
        }
        // The tracker is created lazily after the first handled event, so the events before it are
        // not counted in the fling velocity.
        if (velocityTracker != null)
            velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Flings from the current scroll position with the velocity negated to match
                    // scroll direction, bounded to [-maxScroll, 0]; computeScroll then animates
                    // it.
                    scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0,
                            (int) -maxScroll, 0);
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Returns the last pressed button to its normal background when the gesture ends.
                if (pressedView != null)
                    pressedView.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);
                return true;
            // Other actions are consumed without scrolling; only DOWN and MOVE fall through to the
            // drag below.
            default:
                return true;
        }
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.computeCurrentVelocity(1000);
        // The drag base is the Scroller's last position, which each release updates through its
        // fling. From 0 with touchY 300 and the finger at 340, the result is -40, shifting the
        // content down by 40.
        clampScroll(0, (int) (scroller.getCurrY() + touchY - ev.getY()));
        invalidate();
        return true;
    }

    // endregion

    // region ViewGroup的函数重写

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // 遍历布局中的每一个子View，从底部向上依次排列
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if(childView instanceof ImageButton){
                // 首先获取该子View的MarginLayoutParams，然后再获取它的Margin值
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                int leftMargin = lp.leftMargin;
                int topMargin = lp.topMargin;
                int bottomMargin = lp.bottomMargin;
                // 再获取该子View的高度
                int cHeight = childView.getMeasuredHeight();
                // 每个子View所占的累积高度应该加上它的高度以及它的上下外边距
                int childHeight = cHeight + topMargin + bottomMargin;
                // Only the left margin offsets x; the right margin only widens the measured view.
                int cl = leftMargin;
                // Stacks upward from the bottom. For example, with getHeight() = 600 and 60px per
                // item, child 0 is placed at 540 and child 1 at 480.
                int cb = getHeight() - childHeight * (i+1);
                childView.layout(cl, cb, cl + childView.getMeasuredWidth(), cb + childView.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML need MarginLayoutParams, because onLayout and onMeasure cast
        // to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // 测量所有子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int childCount = getChildCount();

        // 当有View时
        if (childCount > 0) {
            // Sizing assumes every child matches the first one in size and margins.
            View childView = getChildAt(0);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) childView
                    .getLayoutParams();
            // 得到当前子View的宽度
            width = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = childView.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            if (hSpecMode == MeasureSpec.EXACTLY) {
                // With an exact height of 360 and 60 px rows this gives 6 visible items. For other
                // modes the previous value, initially 6, is kept.
                maxVisibleItems = (int) Math.floor(hSpecSize / (double) height);
            }
            if (getChildCount() >= maxVisibleItems) {
                height *= maxVisibleItems;
            } else {
                height *= getChildCount();
            }
            // Extra height beyond the visible rows is the scroll range: 8 rows of 60 minus 360 is
            // 120.
            if (getChildCount() > maxVisibleItems) {
                maxScroll = getChildCount() * (childView.getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin) - height;
            } else {
                maxScroll = -1;
            }

        }

        // An exact height spec overrides the computed height, while the computed width is always
        // used.
        height = hSpecMode == MeasureSpec.EXACTLY ? hSpecSize : height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeps a list that fits pinned at the origin.
        if (maxScroll < 0)
            scrollTo(0, 0);
        super.onDraw(canvas);
    }

    // endregion

    // region OnClick / OnTouch

    @Override
    public void onClick(View view) {
        if (view instanceof ImageButton && clickListener != null) {
            // The tag index is converted to the caller's item id before the listener is notified.
            clickListener.onToolClick(this, itemIds.get((int) view.getTag()));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof ImageButton) {
            // Shows the pressed background while the button is held and the normal one on UP or
            // CANCEL; returning false lets the click still fire.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP
                    && motionEvent.getAction() != MotionEvent.ACTION_CANCEL)
                view.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_press);
            else
                view.setBackgroundResource(R.drawable.shape_survey_tools_item_bg_normal);
            pressedView = view;
        }
        return false;
    }

    // endregion


}
