/*
 * Supplies a grid of menu entries, each shown with its title in bold and an image loaded by the
 * entry's index through AppUtils.loadBitmap. The caller passes in the layout to inflate, which
 * must contain the image and label views. The background layout view is optional and is checked
 * for null. The entry whose position equals selectedIndex gets the highlight color, and every
 * other entry gets the pressed-state selector.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private Bitmap bitmap = null;
    /**
     * Resource id of the per-item layout, set by the constructor.
     */
    private int layoutId = -1;
    private int selectedIndex = -1; //选中的项目

    public GridImageAdapter(Context c, int id, ArrayList<MenuItem> i) {
        context = c;
        items = i;
        layoutId = id;
    }

    /**
     * Returns MENU_TYPE_NULL for a position past the end instead of throwing; with 3 items,
     * getMenuType(3) gives MENU_TYPE_NULL. Negative positions are not checked.
     */
    public MenuType getMenuType(int item) {
        if (item >= items.size()) {
            return MenuType.MENU_TYPE_NULL;
        }

        return items.get(item).menuType;
    }

    @Override
    public int getCount() {
        // Covers a null list passed to the constructor by reporting an empty grid.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int item) {
        if (item >= items.size()) {
            return null;
        }

        return items.get(item);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder itemHolder;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutId, null);

            itemHolder = new GridItemHolder();
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_Item);
            itemHolder.labelView = (TextView) convertView.findViewById(R.id.textView_Label);
            itemHolder.layoutView = (LinearLayout) convertView.findViewById(R.id.grid_item_layout);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (GridItemHolder) convertView.getTag();
        }

        itemHolder.labelView.setText(items.get(position).title);
        itemHolder.labelView.getPaint().setFakeBoldText(true); //加粗

        // Reset before loading so that a failed load leaves null rather than the previous row's
        // image. The exception is printed, and the row still renders with a BitmapDrawable that
        // holds no bitmap.
        bitmap = null;
        try {
            bitmap = AppUtils.loadBitmap(items.get(position).index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemHolder.imageView.setImageDrawable(new BitmapDrawable(bitmap));
        if (selectedIndex == position) {
            // The caller's layout may lack this view, so both branches check it before setting a
            // background.
            if (itemHolder.layoutView != null) {
                itemHolder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.highlight));
            }
        } else {
            if (itemHolder.layoutView != null) {
                itemHolder.layoutView.setBackgroundResource(R.drawable.x_menu_pressed_selector);
            }
        }

        return convertView;
    }

    private class GridItemHolder {
        ImageView imageView;
        TextView labelView;
        LinearLayout layoutView;
    }
}
