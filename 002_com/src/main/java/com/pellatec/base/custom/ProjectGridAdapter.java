/*
 * Shows project records in a grid, with an optional root record pinned at position 0 ahead of the
 * sorted list. When the root exists, positions shift by one, so getItem, getItemName and getView
 * map position 1 to items index 0. setSortMode reorders the shared list in place with one of four
 * comparators and notifies the view; the constructor applies mode 0 once. Each cell shows the
 * record's name and path in bold, plus an image loaded by its index, and the selected position is
 * highlighted.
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
import com.pellatec.project.ProjectRecord;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProjectGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ProjectRecord rootItem = null;
    private ArrayList<ProjectRecord> items = null;
    private Bitmap bitmap = null;
    private int sortMode = 0; //排序模式，0=时间递增，1=时间递减，2=名称递增，3=名称递减
    private int selectedIndex = -1; //选中的项目

    /**
     * Sorts the caller's list in place right away by ascending path, so the caller sees the new
     * order too.
     */
    public ProjectGridAdapter(Context c, ProjectRecord r, ArrayList<ProjectRecord> i) {
        context = c;
        rootItem = r;
        items = i;
        this.setSortMode(sortMode);
    }

    private void sortByNameDescending() {
        Collections.sort(items, new NameDescendingComparator());
        this.notifyDataSetChanged();
    }

    private void sortByTimeAscending() {
        Collections.sort(items, new TimeAscendingComparator());
        this.notifyDataSetChanged();
    }

    private void sortByTimeDescending() {
        Collections.sort(items, new TimeDescendingComparator());
        this.notifyDataSetChanged();
    }

    /**
     * Values outside 0 to 3 are stored but match no case. The list then keeps its current order
     * and no redraw is requested.
     */
    public void setSortMode(int mode) {
        sortMode = mode;
        switch (sortMode) {
            case 0:
                sortByTimeAscending();
                break;

            case 1:
                sortByTimeDescending();
                break;

            case 2:
                sortByNameAscending();
                break;

            case 3:
                sortByNameDescending();
                break;
        }
    }

    public String getItemName(int item) {
        // Position 0 is the root when one exists; otherwise positions map straight to items. With
        // a root and three items, position 2 gives items index 1, and position 4 falls out of
        // range and gives "".
        if ((item == 0) && (rootItem != null)) {
            return rootItem.name;
        }

        if (rootItem != null) {
            item--;
        }

        if ((item < 0) || (item >= items.size())) {
            return "";
        }
        return items.get(item).name;
    }

    @Override
    public int getCount() {
        // A null list still counts the root, so the grid can show the root record alone.
        if (items == null) {
            return (rootItem == null) ? 0 : 1;
        }
        return items.size() + ((rootItem == null) ? 0 : 1);
    }

    @Override
    public Object getItem(int item) {
        // Uses the same position mapping as getItemName, but an out-of-range position gives null.
        if ((item == 0) && (rootItem != null)) {
            return rootItem;
        }

        if (rootItem != null) {
            item--;
        }

        if ((item < 0) || (item >= items.size())) {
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
        ProjectItemHolder itemHolder;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_gridview_project_item, null);

            itemHolder = new ProjectItemHolder();
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_Item);
            itemHolder.labelView = (TextView) convertView.findViewById(R.id.textView_Label);
            itemHolder.layoutView = (LinearLayout) convertView.findViewById(R.id.grid_item_layout);
            itemHolder.timeView = (TextView) convertView.findViewById(R.id.textView_Time);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ProjectItemHolder) convertView.getTag();
        }

        // Resolves the position through getItem so that the root offset applies here as well.
        ProjectRecord item = (ProjectRecord) getItem(position);
        if (item == null) {
            return null;
        }

        itemHolder.labelView.setText(item.name);
        itemHolder.labelView.getPaint().setFakeBoldText(true); //加粗

        // The second line shows the record's path, the same field the time-based sort modes
        // compare.
        itemHolder.timeView.setText(item.path);
        itemHolder.timeView.getPaint().setFakeBoldText(true); //加粗

        bitmap = null;
        try {
            bitmap = AppUtils.loadBitmap(item.index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemHolder.imageView.setImageDrawable(new BitmapDrawable(bitmap));
        if (selectedIndex == position) {
            itemHolder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.highlight));
        } else {
            itemHolder.layoutView.setBackgroundResource(R.drawable.x_menu_pressed_selector);
        }

        // A record whose image index is the open drawable gets the blue background, but only while
        // nothing is selected. This overrides the background set just above.
        if (item.index == R.drawable.open && selectedIndex < 0) {
            itemHolder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.color_button_text_blue));
        }

        return convertView;
    }

    /**
     * Takes a position in grid terms, root included, and redraws so the highlight moves.
     */
    public void setSelectedPosition(int pos) {
        selectedIndex = pos;
        this.notifyDataSetChanged();
    }

    private void sortByNameAscending() {
        Collections.sort(items, new NameAscendingComparator());
        this.notifyDataSetChanged();
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Path strings are compared with String.compareTo, with the arguments reversed for descending
     * order, so "b" sorts before "a".
     */
    private class TimeDescendingComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            ProjectRecord o1 = (ProjectRecord) arg0;
            ProjectRecord o2 = (ProjectRecord) arg1;
            return o2.path.compareTo(o1.path);
        }
    }

    private class TimeAscendingComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            ProjectRecord o1 = (ProjectRecord) arg0;
            ProjectRecord o2 = (ProjectRecord) arg1;
            return o1.path.compareTo(o2.path);
        }
    }

    /**
     * Both name comparators use String.compareTo, which is case-sensitive. Ascending order
     * therefore puts "Zeta" before "alpha", because uppercase letters have lower char values.
     */
    private class NameDescendingComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            ProjectRecord o1 = (ProjectRecord) arg0;
            ProjectRecord o2 = (ProjectRecord) arg1;
            return o2.name.compareTo(o1.name);
        }
    }

    private class NameAscendingComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            ProjectRecord o1 = (ProjectRecord) arg0;
            ProjectRecord o2 = (ProjectRecord) arg1;
            return o1.name.compareTo(o2.name);
        }
    }

    /**
     * Caches the four child views of a cell so that recycled cells skip findViewById.
     */
    private class ProjectItemHolder {
        ImageView imageView;
        TextView labelView;
        TextView timeView;
        LinearLayout layoutView;
    }
}
