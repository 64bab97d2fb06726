package com.pellatec.roadlib;

import com.pellatec.roadlib.roadLibJNI.Struct;

import java.util.ArrayList;

/**
 * A list of points to stake out, each with its name, north, east and design height and a mark
 * once it has been staked.
 */
public class CStakePointManage {
    private final ArrayList<Struct> nodes = new ArrayList<Struct>();

    public boolean AddStakeNodeItem(tagStakeNode node) {
        return AddStakeNodeItem(node, -1);
    }

    public boolean AddStakeNodeItem(tagStakeNode node, int index) {
        if (index < 0 || index > nodes.size())
            index = nodes.size();
        nodes.add(index, roadLibJNI.copyOf(tagStakeNode.getCPtr(node)));
        return true;
    }

    public boolean GetStakeNodeItem(int index, tagStakeNode node) {
        if (index < 0 || index >= nodes.size())
            return false;
        roadLibJNI.assign(tagStakeNode.getCPtr(node), nodes.get(index));
        return true;
    }

    public int GetStakeNodeCount() {
        return nodes.size();
    }

    public void ClearFile() {
        nodes.clear();
    }

    public boolean SetAlreadyStakeMask(int index, boolean staked) {
        if (index < 0 || index >= nodes.size())
            return false;
        nodes.get(index).set("stakeMark", staked);
        return true;
    }

    /** The index of the point nearest to (north, east), -1 when there is none. */
    public int GetLatestStakeNode(double north, double east) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < nodes.size(); i++) {
            double distance = Math.hypot(nodes.get(i).d("north") - north, nodes.get(i).d("east") - east);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Stakes the measured point against point index: the move detalN/E from the measured point to
     * it, its distance and azimuth, its name, mileage and offset, its height as the design height
     * and detalH (design less measured).
     */
    public eStakeErrorType StakeCalculate(int index, double north, double east, double height, tagStakeResult result) {
        if (index < 0 || index >= nodes.size())
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        Struct node = nodes.get(index);
        double dn = node.d("north") - north, de = node.d("east") - east, azimuth = Math.toDegrees(Math.atan2(de, dn));
        roadLibJNI.fields(tagStakeResult.getCPtr(result)).set("name", node.s("name")).set("targetIndex", index)
                .set("mileage", node.d("mileage")).set("offset", node.d("offset")).set("detalN", dn).set("detalE", de)
                .set("distance", Math.hypot(dn, de)).set("azimuth", azimuth < 0 ? azimuth + 360 : azimuth)
                .set("designHgt", node.d("height")).set("detalH", node.d("height") - height);
        return eStakeErrorType.SUCCEED;
    }
}
