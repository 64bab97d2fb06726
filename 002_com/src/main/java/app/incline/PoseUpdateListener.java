/*
 * Takes asynchronous network coordinate results and writes the plane coordinates and both offsets
 * directly into the owning GnssPositionManager's package fields, overwriting its xyh in place.
 */
package app.incline;

import com.pellatec.project.GeoConvertClient;

class PoseUpdateListener extends GeoConvertClient.ResultListener {
    final GnssPositionManager owner;

    PoseUpdateListener(GnssPositionManager manager) {
        this.owner = manager;
    }

    @Override
    public void onResult(double x0, double y0, double h0, double sideOffset, double forwardOffset) {
        owner.xyh.setDx(x0);
        owner.xyh.setDy(y0);
        owner.xyh.setDh(h0);
        owner.forwardOffset = forwardOffset;
        owner.sideOffset = sideOffset;
    }
}
