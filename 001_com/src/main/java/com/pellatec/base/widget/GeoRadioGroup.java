/*
 * Lays out RadioButton children in a grid and keeps one checked index that ties each button to an
 * integer id chosen by the caller. addButton appends a button whose tag is its position, so a
 * click maps straight back to the ids and buttons lists at that index. A click only records
 * checkedIndex and requests a layout; onLayout then sets every RadioButton child checked or
 * unchecked from that index. Each change to a valid index is reported to the registered
 * OnCheckedChangeListener with the button's label and id.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class GeoRadioGroup extends ViewGroup implements View.OnClickListener {


    /**
     * Receives the group itself, the checked button's text and the id that was passed with it to
     * addButton.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(View rg, String text, int id);
    }

    /**
     * Number of buttons per row, changed by setRowCount, which ignores values below 1, so the
     * divisions by it in onMeasure and onLayout never see zero.
     */
    private int columnCount = 1;

    /**
     * Position of the checked button in buttons and ids, or -1 for none; every reader checks it
     * against the size of ids before using it.
     */
    private int checkedIndex = -1;

    /**
     * Parallel lists: entry i of buttons was added with entry i of ids; both grow together in
     * addButton and are emptied together in clearAll.
     */
    private List<RadioButton> buttons = new ArrayList<RadioButton>();
    private List<Integer> ids = new ArrayList<Integer>();

    private GeoRadioGroup.OnCheckedChangeListener checkedChangeListener = null;

    /**
     * Applied to buttons added later as well as to the existing ones when setEnabled runs.
     */
    private boolean enabled = true;

    public GeoRadioGroup(Context context) {
        super(context);

    }

    public GeoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GeoRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setOnCheckedChangeListener(GeoRadioGroup.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children need MarginLayoutParams because onMeasure and onLayout cast their params to
        // that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int MeasuredWidth = 0;
        int Widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int Heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int MeasuredHeight = 0;
        int cCount = getChildCount();


        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (cCount > 0) {
            // All children are sized after the first one
            View cView = getChildAt(0);
            measureChild(cView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) cView.getLayoutParams();

            int width = cView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = cView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            MeasuredWidth = width * columnCount;
            // Row count is childCount / columnCount rounded up; for example, 5 children in 2
            // columns give 3 rows.
            MeasuredHeight = height * ((getChildCount() + columnCount - 1) / columnCount);

        }

        // An EXACTLY spec keeps the parent's size; otherwise the grid size from the first child is
        // used, e.g. a 100x40 first child with no margins, 3 columns and 7 children gives 300 by
        // 120.
        setMeasuredDimension((Widthmode == MeasureSpec.EXACTLY) ? sizeWidth : MeasuredWidth,
                (Heightmode == MeasureSpec.EXACTLY) ? sizeHeight : MeasuredHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        // Each column gets an equal share of the group's width, e.g. index 5 in 2 columns of 150
        // px falls in column 1 at x 150 plus its left margin, and in row 2.
        int cWidth = (getWidth()) / columnCount;
        MarginLayoutParams cParams = null;

        for (int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);
            if (cView instanceof RadioButton) {
                // The checked state is applied here, so a click shows up on the next layout pass.
                boolean checked = (i == this.checkedIndex);
                setChildChecked(cView, checked);
                cParams = (MarginLayoutParams) cView.getLayoutParams();

                int cw = cView.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
                int ch = cView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;

                int cl = (i % columnCount) * cWidth + cParams.leftMargin;
                // Rows are stacked using this child's own height, so the grid lines up only while
                // all children have one height.
                int ct = (i / columnCount) * ch + cParams.topMargin;
                cView.layout(cl, ct, cl + cView.getMeasuredWidth(), ct + cView.getMeasuredHeight());
            }
        }

    }

    private void setChildChecked(View v, boolean checked) {
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            rb.setChecked(checked);
        }
    }

    /**
     * A null text adds nothing. The tag holds the button's index in buttons before it is added,
     * which onClick reads back as checkedIndex; the group itself is the click listener.
     */
    public void addButton(String text, int id) {
        if (text != null) {
            RadioButton rb = new RadioButton(getContext());
            rb.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rb.setText(text);
            rb.setTag(buttons.size());
            rb.setOnClickListener(this);
            rb.setEnabled(this.enabled);
            this.buttons.add(rb);
            this.ids.add(id);
            this.addView(rb);
            this.requestLayout();
        }
    }

    public int getSize() {
        return (this.ids == null ? 0 : this.ids.size());
    }

    /**
     * The selection is reset along with the lists, since an old checkedIndex would point past the
     * now empty ids.
     */
    public void clearAll() {
        this.ids.clear();
        this.buttons.clear();
        this.checkedIndex = -1;
        this.removeAllViews();
        this.requestLayout();
    }

    /**
     * Returns true when a button was checked: the first one whose id matches, else the first
     * button; false only when the group is empty. Each time a button is checked the listener is
     * notified.
     */
    public boolean checkById(int id) {
        boolean res = false;

        int i = 0;
        for (int tmp : this.ids) {
            if (tmp == id) {
                (buttons.get(i)).setChecked(true);
                this.checkedIndex = i;
                this.requestLayout();
                notifyChecked();
                res = true;
                break;
            }
            i++;
        }

        // Fall back to the first button when the id is unknown
        if (!res) {
            if (buttons.size() > 0) {
                (buttons.get(0)).setChecked(true);
                this.checkedIndex = 0;
                this.requestLayout();
                notifyChecked();
                res = true;
            }
        }

        return res;
    }

    /**
     * Returns the id stored for the checked button, or -1 when no button is checked.
     */
    public int getSelectedId() {
        return (this.checkedIndex > -1 && this.checkedIndex < this.ids.size() ? this.ids.get(this.checkedIndex) : -1);

    }

    /**
     * Empty string when no button is checked.
     */
    public String getSelectedLabel() {
        String res;
        if (this.checkedIndex > -1 && this.checkedIndex < this.ids.size()) {
            RadioButton btn = buttons.get(this.checkedIndex);
            res = btn.getText().toString();
        } else {
            res = "";
        }

        return res;
    }

    @Override
    public void setEnabled(boolean e) {
        this.enabled = e;
        for (RadioButton rb : this.buttons) {
            rb.setEnabled(this.enabled);
        }
        this.requestLayout();
    }

    /**
     * The count sets columnCount, the number of buttons placed in a row; zero and negative counts
     * leave it unchanged.
     */
    public void setRowCount(int count) {
        if (count > 0) {
            this.columnCount = count;
        }
    }

    @Override
    public void onClick(View v) {

        if (v instanceof RadioButton) {
            // The tag set in addButton gives the clicked button's index.
            this.checkedIndex = (Integer) v.getTag();
            this.requestLayout();
            notifyChecked();
        }

    }

    private void notifyChecked() {

        // Skipped when no listener is set or checkedIndex is out of range, e.g. -1 after clearAll.
        boolean notify = (this.checkedIndex > -1 && this.checkedIndex < this.ids.size());

        if (this.checkedChangeListener != null && notify) {
            RadioButton btn = buttons.get(this.checkedIndex);
            String value = btn.getText().toString();
            this.checkedChangeListener.onCheckedChanged(this, value, this.ids.get(this.checkedIndex));
        }
    }

}
