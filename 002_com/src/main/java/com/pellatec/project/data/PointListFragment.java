/*
 * Shows a list of CadPoint rows and tracks which rows are selected. It keeps either one selected
 * row, which a long press backs with a bar of action buttons, or a list of checked rows in
 * multi-select mode. The state lives in the inner PointListAdapter, which reads the fragment's
 * points field directly. The separate click, long-click and scroll listener classes drive it
 * through the package-private adapter field. Changes go out through ItemActionListener and
 * SelectionListener. Methods that use the adapter without a null check need onCreateView to have
 * run first.
 */
package com.pellatec.project.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.PointType;
import com.pellatec.base.widget.PointTypeTextView;
import com.pellatec.cad.CadPoint;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointListFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused by later onCreateView calls, so the button listeners are attached
     * only once.
     */
    private View rootView = null;
    private ArrayList<CadPoint> points = null;
    /**
     * Remembers the requested mode so that a call made before the adapter exists is applied in
     * onCreateView.
     */
    private boolean multiSelect = false;

    private ItemActionListener itemClickCallback = null;
    private SelectionListener selectionListener = null;

    PointListAdapter adapter = null;

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (adapter != null)  adapter.notifyDataSetChanged();
    }

    /**
     * The multi-select button flips the mode. Every other action button forwards the selected
     * position to the callback, hides the bar and clears the selection. With no callback set,
     * those buttons do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_multi_select) {
            if (adapter.multiSelectMode) {
                setMultiSelectMode(false);
            } else {
                setMultiSelectMode(true);
            }
        } else {
            if (itemClickCallback != null) {
                itemClickCallback.onItemButtonClick(view, adapter.getSelectedPosition());
                setFunctionBarVisible(false);
                // Passing -1 always clears the selection, but only buttons other than
                // display-in-view report onItemSelected(-1) to the callback.
                adapter.setSelectedPosition(-1, view.getId() != R.id.button_display_in_view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.layout_ufo_point_list_fragment, container, false);
            rootView.findViewById(R.id.button_detail).setOnClickListener(this);
            rootView.findViewById(R.id.button_Edit).setOnClickListener(this);
            rootView.findViewById(R.id.button_delete).setOnClickListener(this);
            rootView.findViewById(R.id.button_display_in_view).setOnClickListener(this);
            rootView.findViewById(R.id.button_stakeout).setOnClickListener(this);
            rootView.findViewById(R.id.button_multi_select).setOnClickListener(this);
            rootView.findViewById(R.id.button_send_to).setOnClickListener(this);
        }

        if (adapter == null) {
            adapter = new PointListAdapter();

            ListView listView = (ListView) rootView.findViewById(R.id.list_points);
            listView.setOnItemClickListener(new PointItemClickListener(this));
            listView.setOnScrollListener(new PointScrollListener(this));
            listView.setOnItemLongClickListener(new PointItemLongClickListener(this));
            listView.setAdapter(adapter);
        }

        // The adapter acts only on a change of mode, so repeating the current mode just refreshes
        // the rows.
        adapter.setMultiSelectMode(multiSelect);

        return rootView;
    }

    @Override
    public void onDestroy() {
        adapter = null;
        super.onDestroy();
    }

    final void setFunctionBarVisible(boolean visible) {
        if (rootView != null) {
            rootView.findViewById(R.id.layout_function).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Needs the adapter, so it only works between onCreateView and onDestroy; -1 means no row is
     * selected.
     */
    public int getSelectedIndex() {
        return adapter.getSelectedPosition();
    }


    private void notifySelectionChanged(boolean anchor) {
        if (selectionListener != null) selectionListener.onMultiSelectChanged(anchor);
    }

    public void setPoints(ArrayList<CadPoint> points) {
        this.points = points;
        if (adapter != null) {
            // The adapter reads the new list on every refresh. Toggling -1 resets whichever mode
            // is active: in multi-select it empties the checked list and reports false, otherwise
            // it clears the selected row and reports -1.
            adapter.toggleSelection(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty in single-select mode, because the adapter clears its checked list first.
     */
    public ArrayList<Integer> getCheckedPositions() {
        return adapter.getCheckedPositions();
    }

    public void setMultiSelectMode(boolean select) {
        multiSelect = select;
        if (adapter != null) {
            adapter.setMultiSelectMode(select);
        }
    }

    public void setItemClickCallback(ItemActionListener listener) {
        itemClickCallback = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    class PointListAdapter extends BaseAdapter {
        private ArrayList<Integer> checkedPositions = new ArrayList<>();
        private int selectedPosition = -1;
        boolean multiSelectMode = false;

        private PointListAdapter() {
        }

        /**
         * In multi-select mode this returns the index of position in checkedPositions; in
         * single-select mode it returns 0 if position is the selected row. Otherwise it returns
         * -1. The result is both the highlight test and the index that toggleSelection removes.
         */
        private int findCheckedIndex(int position) {
            if (multiSelectMode) {
                for (Integer e : checkedPositions) {
                    if (e == position ) return checkedPositions.indexOf(e);
                }
            } else {
                if (selectedPosition == position) return 0;
            }

            return -1;
        }

        /**
         * Checks every index from 0 to size-1, so points must be non-null. With no points it
         * returns true, which is why toggleSelection calls it only when something is checked.
         */
        private boolean isAllSelected() {
            for (int i = points.size() - 1; i >= 0; --i) {
                if (!checkedPositions.contains(i)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Fills the checked list in either mode; with three points it becomes [0, 1, 2]. The
         * listener hears true only when at least one point exists.
         */
        public void selectAll() {
            checkedPositions.clear();
            for (int i = 0; i < points.size(); ++i) checkedPositions.add(i);
            if (checkedPositions.size() > 0) notifySelectionChanged(true);
            notifyDataSetChanged();
        }

        protected void clearSelection() {
            checkedPositions.clear();
            notifySelectionChanged(false);
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return points != null? points.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return points != null ? points.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ufo_point_list_item, parent, false);
                holder = new ViewHolder();

                holder.typeView = (PointTypeTextView) convertView.findViewById(R.id.text_point_type);
                holder.nameView = (TextView) convertView.findViewById(R.id.text_point_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.text_point_time);
                holder.xView = (TextView) convertView.findViewById(R.id.text_X);
                holder.yView = (TextView) convertView.findViewById(R.id.text_Y);
                holder.heightView = (TextView) convertView.findViewById(R.id.text_H);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            CadPoint p = points.get(position);
            holder.typeView.setText(PointType.getLabel(p.pointType.getCode()));
            holder.nameView.setText(p.name);
            holder.timeView.setText(points.get(position).remark);
            // "%.4f" rounds to four decimals in the default locale, so 123.45678 shows as
            // 123.4568.
            holder.xView.setText(String.format("%.4f", p.north));
            holder.yView.setText(String.format("%.4f", p.east));
            holder.heightView.setText(String.format("%.4f", p.elevation));

            // The background is set in both branches because a recycled row may still carry the
            // highlight of the row it showed before.
            if (findCheckedIndex(position)>-1) {
                convertView.setBackgroundColor(getResources().getColor(R.color.highlight));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            return convertView;
        }

        /**
         * Only a real switch clears the checked list and calls the enter or exit callback.
         * Entering also hides the function bar and reports a not-all selection. Exiting clears the
         * single selection without notifying the item callback.
         */
        public void setMultiSelectMode(boolean mode) {
            if (!multiSelectMode && mode) {
                multiSelectMode = true;
                checkedPositions.clear();
                notifySelectionChanged(false);
                setFunctionBarVisible(false);
                if (selectionListener != null) selectionListener.onMultiSelectEntered();
            } else if (multiSelectMode && !mode ) {
                multiSelectMode = false;
                checkedPositions.clear();
                setSelectedPosition(-1, false);
                if (selectionListener != null) selectionListener.onMultiSelectExited();
            }
            notifyDataSetChanged();

        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Example in multi-select with three points and [0, 1] checked: toggling 2 gives [0, 1, 2]
         * and reports true; toggling 1 then removes it and reports false.
         */
        public void toggleSelection(int position) {
            if (multiSelectMode) {
                int i = findCheckedIndex(position);
                if (i > -1) {
                    // ArrayList<Integer>.remove(int) removes by index, not by value, which is why
                    // findCheckedIndex returns an index.
                    checkedPositions.remove(i);
                } else {
                    if (position >= 0 && position < points.size()) {
                        checkedPositions.add(position);
                    } else {
                        // An out-of-range position such as -1 empties the whole checked list.
                        checkedPositions.clear();
                    }
                }

                // Stays false when nothing is checked, so an empty selection is never reported as
                // all selected.
                boolean allSelected = false;
                if (checkedPositions.size() > 0) {
                    allSelected = isAllSelected();
                }
                notifySelectionChanged(allSelected);
            } else  {
                setSelectedPosition(position, true);
            }

            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so later selection changes show up in it.
         */
        public ArrayList<Integer> getCheckedPositions() {
            if (!multiSelectMode) checkedPositions.clear();
            return checkedPositions;
        }

        // Selecting the already selected position clears the selection.
        public void setSelectedPosition(int position, boolean notify) {
            // Out-of-range positions, including -1, also clear the selection. points.size() is
            // only evaluated for non-negative positions, so -1 works even when points is null.
            // With notify set, the callback hears -1 even if nothing was selected before.
            if (position > -1 && position < points.size() && selectedPosition != position) {
                selectedPosition = position;
                if (itemClickCallback != null && notify) {
                    itemClickCallback.onItemSelected(selectedPosition);
                }
            } else {
                selectedPosition = -1;
                if (itemClickCallback != null && notify) {
                    itemClickCallback.onItemSelected(-1);
                }
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            PointTypeTextView typeView;
            TextView nameView;
            TextView timeView;
            TextView xView;
            TextView yView;
            TextView heightView;
        }
    }

    public interface SelectionListener {
        void onMultiSelectEntered();
        void onMultiSelectExited();
        void onMultiSelectChanged(boolean all);
    }

    /**
     * onItemSelected receives the new selected position, or -1 when the selection is cleared.
     */
    public interface ItemActionListener {
        void onItemButtonClick(View button, int selectedIndex);
        void onItemSelected(int positione);
    }

}
