/*
 * Keeps a survey screen's chosen display items and function buttons as integer id lists, next to
 * the full catalogues a subclass supplies. Selections are replaced directly or parsed from a comma
 * string, and the matching string getter writes them back in that same form. The find methods
 * subtract a selection from a catalogue, and display items of the two network types stay hidden
 * unless the project uses the network coordinate system.
 */
package com.pellatec.survey.display;

import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import java.util.ArrayList;

public abstract class DisplayLayout {
    protected ArrayList<Integer> displayItemIds = new ArrayList();
    protected ArrayList<Integer> allDisplayItemIds = new ArrayList();
    protected ArrayList<Integer> functionIds = new ArrayList();
    protected ArrayList<Integer> allFunctionIds = new ArrayList();

    /**
     * Calls overridable methods during construction, so subclass implementations run before their
     * own fields are set; these calls also replace the field initializers above.
     */
    public DisplayLayout() {
        this.displayItemIds = getDefaultDisplayItemIds();
        this.allDisplayItemIds = getAllDisplayItemIds();
        this.functionIds = getDefaultFunctionIds();
        this.allFunctionIds = getAllFunctionIds();
    }

    // Network items are only offered under the SYSTEM_TYPE_NETWORD_ZHD coordinate system.
    public ArrayList<Integer> findUnselectedDisplayItems(ArrayList<Integer> selectedDisplayItemList) {
        ArrayList<Integer> unselectedList = new ArrayList();
        // Output follows catalogue order, not selection order, and each catalogue id scans the
        // whole selection.
        for (int i = 0; i < this.allDisplayItemIds.size(); i++) {
            int j = 0;
            boolean isExisit = false;
            while (j < selectedDisplayItemList.size()) {
                if (selectedDisplayItemList.get(j) == this.allDisplayItemIds.get(i)) {
                    isExisit = true;
                    break;
                }
                j++;
            }
            if (!isExisit && (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD || !(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue() == this.allDisplayItemIds.get(i).intValue() || DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue() == this.allDisplayItemIds.get(i).intValue()))) {
                unselectedList.add(this.allDisplayItemIds.get(i));
            }
        }
        return unselectedList;
    }

    /**
     * Same subtraction as for display items but with no coordinate-system filter.
     */
    public ArrayList<Integer> findUnselectedFunctions(ArrayList<Integer> selectedFunctionIds) {
        ArrayList<Integer> unselectedList = new ArrayList();
        for (int i = 0; i < this.allFunctionIds.size(); i++) {
            int j = 0;
            boolean isExisit = false;
            while (j < selectedFunctionIds.size()) {
                if (selectedFunctionIds.get(j) == this.allFunctionIds.get(i)) {
                    isExisit = true;
                    break;
                }
                j++;
            }
            if (!isExisit) {
                unselectedList.add(this.allFunctionIds.get(i));
            }
        }
        return unselectedList;
    }

    /**
     * Stores the caller's list itself, so a later clear in setDisplayItemIdsFromString also
     * empties the caller's list.
     */
    public void setDisplayItemIds(ArrayList<Integer> list) {
        this.displayItemIds = list;
    }

    public void setFunctionIds(ArrayList<Integer> list) {
        this.functionIds = list;
    }

    /**
     * Joins ids with commas and no trailing separator, so [3, 4, 5] gives "3,4,5", the form
     * setDisplayItemIdsFromString reads back.
     */
    public String getDisplayItemIdsString() {
        String str = "";
        for (int i = 0; i < this.displayItemIds.size(); i++) {
            str = str + String.valueOf(this.displayItemIds.get(i));
            if (i != this.displayItemIds.size() - 1) {
                str = str + ",";
            }
        }
        return str;
    }

    public String getFunctionIdsString() {
        String str = "";
        for (int i = 0; i < this.functionIds.size(); i++) {
            str = str + String.valueOf(this.functionIds.get(i));
            if (i != this.functionIds.size() - 1) {
                str = str + ",";
            }
        }
        return str;
    }

    /**
     * Builds a new filtered list in selection order. The stored selection keeps network items, so
     * they reappear if the coordinate system changes.
     */
    public ArrayList<Integer> getApplicableDisplayItemIds() {
        ArrayList<Integer> applicableDisplayItemIdList = new ArrayList();
        for (int i = 0; i < this.displayItemIds.size(); i++) {
            if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD || !(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue() == this.displayItemIds.get(i).intValue() || DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue() == this.displayItemIds.get(i).intValue())) {
                applicableDisplayItemIdList.add(this.displayItemIds.get(i));
            }
        }
        return applicableDisplayItemIdList;
    }

    /**
     * Copies element by element, so callers can change the result without altering the stored
     * selection.
     */
    public ArrayList<Integer> getFunctionIds() {
        ArrayList<Integer> list = new ArrayList();
        for (int i = 0; i < this.functionIds.size(); i++) {
            list.add(this.functionIds.get(i));
        }
        return list;
    }

    /**
     * Clears first, so the old selection is lost even if the string holds no ids. A null string
     * fails at split after the clear. Empty pieces are skipped, so "3,,5" gives [3, 5].
     */
    public void setFunctionIdsFromString(String funcStr) {
        this.functionIds.clear();
        String[] ids = funcStr.split(",");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                String s = ids[i];
                if (!s.isEmpty()) {
                    this.functionIds.add(Integer.valueOf(GeoUtils.parseIntSafe(s)));
                }
            }
        }
    }

    /**
     * Parsed like function ids; how GeoUtils.parseIntSafe handles non-numeric text decides what is
     * stored.
     */
    public void setDisplayItemIdsFromString(String displayStr) {
        this.displayItemIds.clear();
        String[] ids = displayStr.split(",");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                String s = ids[i];
                if (!s.isEmpty()) {
                    this.displayItemIds.add(Integer.valueOf(GeoUtils.parseIntSafe(s)));
                }
            }
        }
    }

    /**
     * Each result is stored without copying and may later be cleared in place.
     */
    public abstract ArrayList<Integer> getAllDisplayItemIds();
    public abstract ArrayList<Integer> getAllFunctionIds();
    public abstract ArrayList<Integer> getDefaultDisplayItemIds();
    public abstract ArrayList<Integer> getDefaultFunctionIds();
    public abstract ArrayList<Integer> getExtraDisplayItemIds();
}
