/*
 * Backs the CAD layer list. Each row shows a layer's active, visible, lock and line style state
 * and its name, read live from the CadDrawing singleton on every getView. Clicks on any row
 * control go to the listener, and a click on a name highlights that row. A long click on a name
 * switches to a multi-select mode, where every click toggles the row's membership instead of
 * reaching the listener. clearSelection leaves that mode, and getSelectedPositions returns the
 * chosen rows in ascending order.
 */
package com.pellatec.cad.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.cad.CadLayer;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Iterator;

public class LayerListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context context = null;
    private OnLayerActionListener listener = null;
    /**
     * Row shown highlighted outside selection mode; -1 means no row.
     */
    private int highlightedIndex = -1;
    /**
     * Row indices picked in selection mode, in the order picked, each held at most once.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    private boolean selectionMode = false;

    public LayerListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns the position of layerIndex in selectedPositions, or -1 if it is absent or selection
     * mode is off, so picks count only while the mode is on.
     */
    private int indexOfSelected(int layerIndex) {
        if (!selectionMode) return -1;
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) == layerIndex) return i;
        }
        return -1;
    }

    public void setListener(OnLayerActionListener l) {
        this.listener = l;
    }

    public void setHighlight(int index) {
        this.highlightedIndex = index;
        this.notifyDataSetChanged();
    }

    /**
     * Count and items come straight from CadDrawing, so the list reflects layer changes only after
     * notifyDataSetChanged.
     */
    public int getCount() {
        return CadDrawing.getInstance().getLayerCount();
    }

    public Object getItem(int position) {
        return CadDrawing.getInstance().getLayer(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses the row and its holder when convertView is given, then rebinds every control so a
     * recycled row never keeps another layer's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayerViewHolder layer = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_cad_layer_list_item, parent, false);
            layer = new LayerViewHolder();
            layer.activateButton = (ImageButton) convertView.findViewById(R.id.img_button_activate);
            layer.displayButton = (ImageButton) convertView.findViewById(R.id.img_button_display);
            layer.lockButton = (ImageButton) convertView.findViewById(R.id.img_button_lock);
            layer.nameText = (TextView) convertView.findViewById(R.id.text_layer_name);
            layer.styleButton = (ImageButton) convertView.findViewById(R.id.img_button_style);
            layer.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_cad_layer_item_content);
            convertView.setTag(layer);
        } else {
            layer = (LayerViewHolder) convertView.getTag();
        }

        CadLayer item = (CadLayer) this.getItem(position);
        if (CadDrawing.getInstance().getCurrentLayer() == item) {
            layer.activateButton.setImageResource(R.drawable.icon_cad_layer_activated);
        } else {
            layer.activateButton.setImageResource(R.drawable.icon_cad_layer_activated_not);
        }
        if (item.isVisible()) {
            layer.displayButton.setImageResource(R.drawable.icon_cad_layer_display);
        } else {
            layer.displayButton.setImageResource(R.drawable.icon_cad_layer_hide);
        }
        if (item.isSelectable()) {
            layer.lockButton.setImageResource(R.drawable.icon_cad_layer_unlock);
        } else {
            layer.lockButton.setImageResource(R.drawable.icon_cad_layer_lock);
        }
        layer.nameText.setText(item.getName());
        layer.styleButton.setBackgroundColor(item.getColor());
        // Only line widths 1 and 2 set an image here. Other widths clear the button image.
        if (item.getLineWidth() == 1)
            layer.styleButton.setImageResource(R.drawable.icon_cad_linestyle_solid);
        else if (item.getLineWidth() == 2)
            layer.styleButton.setImageResource(R.drawable.icon_cad_linestyle_dotted);
        else
            layer.styleButton.setImageDrawable(null);

        // A row is highlighted if it is the single highlighted row or part of the selection.
        if (this.highlightedIndex == position || indexOfSelected(position) != -1) {
            layer.contentLayout.setBackgroundColor(this.context.getResources().getColor(R.color.highlight));
        } else {
            layer.contentLayout.setBackgroundColor(this.context.getResources().getColor(R.color.application_main_color));
        }

        // Each clickable control carries its row index as an Integer tag, which onClick and
        // onLongClick read back; only the name text takes long clicks.
        layer.activateButton.setTag(Integer.valueOf(position));
        layer.activateButton.setOnClickListener(this);
        layer.displayButton.setTag(Integer.valueOf(position));
        layer.displayButton.setOnClickListener(this);
        layer.lockButton.setTag(Integer.valueOf(position));
        layer.lockButton.setOnClickListener(this);
        layer.styleButton.setTag(Integer.valueOf(position));
        layer.styleButton.setOnClickListener(this);
        layer.nameText.setTag(Integer.valueOf(position));
        layer.nameText.setOnClickListener(this);
        layer.nameText.setOnLongClickListener(this);
        return convertView;
    }

    private class LayerViewHolder {
        ImageButton activateButton;
        ImageButton displayButton;
        ImageButton lockButton;
        TextView nameText;
        ImageButton styleButton;

        LinearLayout contentLayout;

        LayerViewHolder() {
        }
    }

    /**
     * Reads the row index from the clicked control's tag.
     */
    public void onClick(View view) {
        int layerIndex = ((Integer) view.getTag()).intValue();
        // In selection mode a click on any control toggles the row: if row 3 is already picked it
        // is removed, otherwise it is added.
        if (this.selectionMode) {
            int selPos = indexOfSelected(layerIndex);
            if (selPos != -1) {
                this.selectedPositions.remove(selPos);
            } else {
                this.selectedPositions.add(Integer.valueOf(layerIndex));
            }
            this.notifyDataSetChanged();

        } else {
            if (this.listener != null) {
                this.listener.onItemClicked(layerIndex, view);
                // The highlight changes only when a listener is set: a name click highlights that
                // row, and any other control clears the highlight. The listener is called before
                // the highlight is updated.
                if (view.getId() == R.id.text_layer_name)
                    this.highlightedIndex = layerIndex;
                else
                    this.highlightedIndex = -1;
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns true so the long click is consumed.
     */
    public boolean onLongClick(View view) {
        this.enterSelectionMode(((Integer) view.getTag()).intValue());
        return true;
    }

    /**
     * Leaves selection mode and empties the picks; the single highlight is left as it is.
     */
    public void clearSelection() {
        this.selectionMode = false;
        this.selectedPositions.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Builds a 0/1 flag for each layer from the picks, then collects the flagged indices in order,
     * giving a sorted array. Example: picks [3, 0] with 5 layers give flags [1,0,0,1,0] and the
     * result [0, 3]. The result length is the pick count, which matches the flags because the
     * picks hold no duplicates.
     */
    public int[] getSelectedPositions() {
        int count = this.getCount();
        int[] selectedFlags = new int[count];

        int idx = 0;
        while (idx < selectedFlags.length) {
            selectedFlags[idx] = 0;
            idx++;
        }


        Iterator<Integer> positions = this.selectedPositions.iterator();
        while (positions.hasNext()) {
            Integer position = positions.next();
            selectedFlags[position] = 1;

        }
        int[] result = new int[this.selectedPositions.size()];
        idx = 0;
        int counter = 0;
        while (idx < selectedFlags.length) {
            if (selectedFlags[idx] == 1) {
                result[counter] = idx;
                counter++;
            }
            idx++;
        }
        return result;
    }

    /**
     * Notifies the listener first, then clears the highlight, turns selection mode on, and adds
     * the row if it is not already picked. A second long click on a picked row keeps it picked.
     */
    public void enterSelectionMode(int layerIndex) {
        if (this.listener != null) {
            this.listener.onSelectionStarted(layerIndex);
        }
        this.highlightedIndex = -1;
        this.selectionMode = true;
        if (indexOfSelected(layerIndex) == -1) {
            this.selectedPositions.add(Integer.valueOf(layerIndex));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Callbacks for the screen that holds the list: the start of multi-select, and a click on a
     * row control, with the clicked control passed in.
     */
    public interface OnLayerActionListener {
        public void onSelectionStarted(int layerIndex);

        public void onItemClicked(int layerIndex, View now);
    }

}
