/*
 * Lays out RadioButton children in a grid of columnCount columns and keeps a single selection
 * among them. addView records each button and its view id in parallel lists. A click reads the
 * button's tag into checkedIndex, requests a layout and then notifies the listener. onLayout is
 * where the buttons' checked states are set from checkedIndex. The measured size comes from the
 * first child alone, multiplied by the column and row counts.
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
	private int columnCount = 1;
	/**
	 * Index into buttons and ids of the selected button; -1 means none, and each reader checks it
	 * against ids.size() before use.
	 */
	private int checkedIndex = -1;
	/**
	 * buttons and ids are appended together in addView, so one index addresses both a button and
	 * the view id it had when added.
	 */
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private List<Integer> ids = new ArrayList<Integer>();
	private OnCheckedChangeListener2 checkedChangeListener = null;
	private boolean enabled = true;

	public GeoRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void setChildChecked(View child, boolean b) {
		if (child instanceof RadioButton) {
			((RadioButton) child).setChecked(b);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(this.getContext(), attrs);
	}

	/**
	 * Every RadioButton child, from XML or code, joins buttons and ids with its view id; its tag is
	 * its index there, which onClick reads back.
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof RadioButton) {
			child.setTag(buttons.size());
			child.setOnClickListener(this);
			buttons.add((RadioButton) child);
			ids.add(child.getId());
		}
	}

	/**
	 * 获取选择的选项ID
	 * 
	 * @return 选择的选项ID
	 */
	public int getSelectedId() {
		// Gives the stored view id of the selected button, or -1 when nothing is selected.
		if (checkedIndex > -1 && checkedIndex < ids.size())
			return ids.get(checkedIndex);
		return -1;
	}
	
	public String getSelectedLabel() {
		// Returns an empty string when nothing is selected, otherwise the selected button's
		// current text.
		if (checkedIndex <= -1 || checkedIndex >= ids.size())
			return "";
		return buttons.get(checkedIndex).getText().toString();
	}

	public int getSize() {
		if (ids == null)
			return 0;
		return ids.size();
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			// The tag set in addView is the button's index in buttons, so no search is needed.
			checkedIndex = (Integer) v.getTag();
			// No setChecked happens here; onLayout then sets every button's checked state from
			// checkedIndex, clearing the others.
			requestLayout();
			notifyChecked();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Each column gets an equal share of the width; e.g. width 300 with 3 columns gives 100
		// pixels per cell.
		int itemWidth = getWidth() / columnCount;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child instanceof RadioButton) {
				setChildChecked(child, (i == checkedIndex));
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cWidth = child.getMeasuredWidth();
				cWidth = cWidth + lp.leftMargin + lp.rightMargin;
				int cHeight = child.getMeasuredHeight();
				cHeight = cHeight + lp.topMargin + lp.bottomMargin;
				// Children fill rows left to right: with 3 columns and 100-pixel cells, child 4
				// lands in column 1 of row 1, so left = 100 + leftMargin and top = cHeight +
				// topMargin.
				int cLeft = (i % columnCount) * itemWidth + lp.leftMargin;
				int cTop = (i / columnCount) * cHeight + lp.topMargin;
				child.layout(cLeft, cTop, cLeft + child.getMeasuredWidth(), cTop + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int width = 0;
		int height = 0;
		int count = getChildCount();

		if (count > 0) {
			View child = getChildAt(0);
			// Only the first child is used for sizing, so every cell is assumed to be as large as
			// it is.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			width = cWidth * columnCount;

			// The row count rounds up: 5 children in 2 columns give (5 + 1) / 2 = 3 rows.
			height = cHeight * ((count + columnCount - 1) / columnCount);

		}
		// An EXACTLY spec wins; any other mode uses the grid size above, which stays 0 with no
		// children.
		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : width, (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		// Every RadioButton child is enabled or disabled here.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				child.setEnabled(this.enabled);
			}
		}
		requestLayout();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener2 listener) {
		checkedChangeListener = listener;
	}

	public void setRowCount(int rowCount) {
		// Zero or negative values are ignored, so columnCount stays at least 1 and the divisions
		// in measure and layout never divide by zero.
		if (rowCount > 0)
			this.columnCount = rowCount;
	}

	private void notifyChecked() {
		boolean checkedFlag = (checkedIndex > -1 && checkedIndex < ids.size());
		// The listener fires only for an index inside the lists and receives the button's text and
		// its stored view id.
		if (checkedChangeListener != null && checkedFlag) {
			String label = buttons.get(checkedIndex).getText().toString();
			checkedChangeListener.onRadioChecked(GeoRadioGroup.this, label, ids.get(checkedIndex));
		}
	}

	public interface OnCheckedChangeListener2 {
		void onRadioChecked(View group, String label, int id);
	}
}
