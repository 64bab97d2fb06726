/*
 * Shows a titled panel, inflated from layout_geo_result, that lists label and value rows and has
 * an apply button. The title comes from index 1 of the GeoResultAttr styled attributes. Rows are
 * kept in three parallel lists, and the row container is rebuilt from them after each add or
 * clear.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class GeoResultLayout extends FrameLayout {
	protected View contentView = null;
	
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();

	public GeoResultLayout(Context context) {
		this(context, null);
	}

	public GeoResultLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GeoResultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs, com.pellatec.surpad.R.styleable.GeoResultAttr);
		String title = array.getString(1);
		array.recycle();

		// Inflating with this layout as root attaches the views to it and returns this layout, so
		// contentView is the group itself.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_geo_result, this);

		TextView t = (TextView) contentView.findViewById(R.id.textView_Title);
		t.setText(title);
	}
	
	public void addValue(String label, String value) {
		addValue(label, value, Color.BLACK);
	}

	public void addValue(String label, String value, int color) {
		labels.add(label);
		texts.add(value);
		colors.add(color);
		refreshValueViews();
	}

	private void refreshValueViews() {
		if (contentView == null)
			return;
		LinearLayout valueLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout_Value);
		// Each refresh removes all rows and recreates one GeoValueView per stored entry, so the
		// rows always match the three lists in order.
		valueLayout.removeAllViews();
		for (int i = 0; i < texts.size(); i++) {
			GeoValueView item = new GeoValueView(valueLayout.getContext());
			item.setLabel(labels.get(i));
			item.setText(texts.get(i));
			item.setTextColor(colors.get(i));
			valueLayout.addView(item);
		}
	}

	public void clearValues() {
		labels.clear();
		texts.clear();
		colors.clear();
		refreshValueViews();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to the apply button, not to this layout, and a null listener hides
		// that button.
		View view = contentView.findViewById(R.id.button_Apply);
		view.setOnClickListener(l);
		view.setVisibility((l == null) ? GONE : VISIBLE);
	}
}
