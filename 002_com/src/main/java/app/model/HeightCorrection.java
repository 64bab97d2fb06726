/*
 * Holds a height offset and an integer mode, and turns them into a height using the coordinate
 * record published in LinkController's status, whose altitude, latitude and longitude fields serve
 * as formula inputs.
 */
package app.model;

import app.gnss.command.LinkController;

public class HeightCorrection {
    private double offset = 0;
    private int mode = 0;

    public HeightCorrection() {
    }

    /**
     * @param o height offset
     */
    public void setOffset(double o) {
        offset = o;
    }

    /**
     * @return  height offset
     */
    public double getOffset() {
        return offset;
    }

    /**
     * @return height correct mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode height correct mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return compute height
     */
    public double computeCorrection() {
        CoordinateRecord coef = LinkController.getInstance().status.coordinate;
        return applyCorrection(coef);
    }

    /**
     * @param coef spherical bias argument
     * @return compute height
     */
    private double applyCorrection(CoordinateRecord coef) {
        // Starts from coef.altitude. Mode 0 returns offset alone; 1 adds sqrt(offset² −
        // latitude²); 2 adds offset; 3 adds sqrt(offset² − 0.0144) plus longitude; 4 adds offset
        // plus longitude; any other mode gives 0. A square root is skipped when its argument is
        // not above 1e-6.
        double hHeight = coef.altitude;
        if (mode == 0) {
            hHeight = offset;
        } else if (mode == 1) {
            // Example: offset 2.0, latitude 1.2 and altitude 1.0 give 4 − 1.44 = 2.56, whose root
            // 1.6 is added for a result of 2.6.
            double harg = (offset * offset - coef.latitude * coef.latitude);
            if (harg > 1e-6) {
                hHeight += Math.sqrt(harg);
            }
        } else if (mode == 2) {
            hHeight = hHeight + offset;
        } else if (mode == 3) {
            double harg = (offset * offset - 0.0144);
            if (harg > 1e-6) {
                hHeight += Math.sqrt(harg) + coef.longitude ;
            } else {
                hHeight += coef.longitude;
            }
        } else if (mode == 4) {
            hHeight += offset + coef.longitude;
        } else {
            hHeight = 0;
        }

        return hHeight;
    }
}
