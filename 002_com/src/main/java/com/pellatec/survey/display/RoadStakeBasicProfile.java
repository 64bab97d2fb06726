/*
 * Narrows RoadStakeProfile to a different choice of display items. Only the two display-item
 * methods are overridden, so the parent's function lists and its empty extra-item list are
 * inherited unchanged. Both overrides build a new list from DisplayItemType.getValue() ids on
 * every call, and the caller owns the result.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class RoadStakeBasicProfile extends RoadStakeProfile {

    /**
     * Thirty-three items that replace the parent's list outright rather than extending it.
     * HorizontalDist, VerticalDist and SLOPE_DIST are dropped. The three DOP items, RECORD_MODE,
     * TARGET, the two direction items and Distance are added. Because super is never called, later
     * changes to RoadStakeProfile's display list do not reach this class.
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        // The DOP and record-mode items appear in no other profile in this package listing.
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PDOP.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_HDOP.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_VDOP.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RECORD_MODE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        return displayItemIds;
    }

    /**
     * Six defaults, none of which is in the parent's default set. TARGET comes first, then
     * TO_BIG_SMALL, the N and E deltas and Distance, with Detal_H last. All six come from this
     * class's own full list, so keep the two in step.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        return displayItemIds;
    }
}
