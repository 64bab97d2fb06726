/*
 * Titled row view that inflates a fixed layout into itself and fills the title from styled
 * attributes. setValue and setImageDrawable later fill, or hide, the value text and the image.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

public class GeoEventLayout extends FrameLayout {

    protected View contentView = null;

    public GeoEventLayout(Context context) {
        this(context, null);
    }

    public GeoEventLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this layout and the lookups below search its children.
        contentView = inflater.inflate(R.layout.layout_geo_event, this);
        TextView label = (TextView) contentView.findViewById(R.id.textView_Title);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.GeoEventAttr);

        // Attribute indices 3, 2 and 1 of GeoEventAttr give the title text, color and size; a
        // missing size comes back as -1, which leaves the layout's own size in place.
        String labelText = typedArray.getString(3);
        int labelTextColor = typedArray.getColor(2, getResources().getColor(R.color.default_text_color));
        float labelTextSize = typedArray.getDimension(1, -1);
        typedArray.recycle();

        label.setTextColor(labelTextColor);
        if (labelTextSize > 0) {
            // getDimension already returns pixels, so the size is applied in px rather than sp.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }
        label.setText(labelText);
    }

    public boolean setValue(String value) {
        TextView view = (TextView) contentView.findViewById(R.id.textView_Value);
        view.setText(value);
        // An empty value hides the view so the row collapses; value must be non-null.
        view.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        return true;
    }

    public void setImageDrawable(Drawable drawable) {
        ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView_Src);
        // A null drawable hides the image view instead of leaving an empty slot.
        if (drawable == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
