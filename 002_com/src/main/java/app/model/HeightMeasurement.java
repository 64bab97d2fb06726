package app.model;

import app.gnss.command.LinkController;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import java.util.ArrayList;

/**
 * Turns a gauge value and a measure type into a height. It uses its own coefficients when set, and
 * otherwise the live coordinate from LinkController.
 */
public class HeightMeasurement {
    protected MeasureType measureType = MeasureType.Pole;
    protected double height = 1.8;
    protected CoordinateRecord coefficients = null;

    public HeightMeasurement() {
    }

    /**
     * @param pos Measurement mode
     */
    public void setMeasureType(MeasureType pos) {
        measureType = pos;
    }

    /**
     * @return Spherical surface bias parameters
     */
    public CoordinateRecord getCoefficients() {
        // Falls back to the receiver's current coordinate whenever no coefficients have been set.
        CoordinateRecord coef = coefficients;
        return (coef == null) ? LinkController.getInstance().status.coordinate : coef;
    }

    /**
     * @return Custom gauge value
     */
    public double getHeight() {
        return height;
    }

    /**
     * @return Custom gauge value of the display string
     */
    public String getDisplayHeight() {
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        // Any unit other than meters is converted and labelled "ft".
        if (unitType == UnitType.UNIT_TYPE_METER) {
            return StringFormatter.format(height) + "m";
        } else {
            double unextH = unitType.fromMeters(height);
            return StringFormatter.format(unextH) + "ft";
        }
    }

    /**
     * @return default Measurement mode
     */
    protected ArrayList<MeasureType> defaultMeasureTypes() {
        ArrayList<MeasureType> measureTypes = new ArrayList<>();
        measureTypes.add(MeasureType.Pole);
        measureTypes.add(MeasureType.Upright);
        measureTypes.add(MeasureType.Slanting);
        measureTypes.add(MeasureType.AltimetryTablet);
        return measureTypes;
    }

    /**
     * @return Available measurement modes
     */
    public ArrayList<MeasureType> getMeasureTypes() {
        // Builds a fresh list on each call, so callers may modify it.
        return defaultMeasureTypes();
    }

    /**
     * @return measure mode
     */
    public MeasureType getMeasureType() {
        return measureType;
    }

    /**
     * @param height Custom gauge value
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * @return Compute gauge values
     */
    public double computeLength() {
        // Read once into a local, so the null check and the computation use the same record.
        CoordinateRecord coef = coefficients;
        coef = (coef == null) ? LinkController.getInstance().status.coordinate : coef;
        return computeHeight(coef, getMeasureType(), getHeight());
    }

    /**
     * @param coef Spherical surface bias parameters
     */
    public void setCoefficients(CoordinateRecord coef) {
        // Null clears the stored record, so later calls use the live coordinate again.
        if (coef == null) {
            coefficients = null;
            return;
        }
        // Fields are copied into a record this object owns, so later changes to coef do not affect
        // it.
        if (coefficients == null) {
            coefficients = new CoordinateRecord();
        }
        coefficients.label = coef.label;
        coefficients.longitude = coef.longitude;
        coefficients.altitude = coef.altitude;
        coefficients.height = coef.height;
        coefficients.latitude = coef.latitude;
    }

    /**
     * @param coef spherical bias argument
     * @param mode  Measurement mode
     * @param rod  Custom gauge value
     *
     * @return compute gauge value
     */
    private double computeHeight(CoordinateRecord coef, MeasureType mode, double rod) {
        // coef must not be null. Example for Pole: rod 1.8, longitude 0.1 and altitude 0.05 give
        // 1.95.
        double hHeight = coef.altitude;
        if (mode == MeasureType.Pole) {
            hHeight = rod + coef.longitude + hHeight;
        } else if (mode == MeasureType.Upright) {
            // the entered value is used as it is
            hHeight = rod;
        } else if (mode == MeasureType.Slanting) {
            // Example: rod 2.0 and latitude 0.1 give sqrt(4 - 0.01) ≈ 1.9975 plus altitude. At or
            // below 1e-6 the root is skipped, which avoids NaN, and only altitude is returned.
            double harg = (rod * rod - coef.latitude * coef.latitude);
            if (harg > 1e-6) {
                hHeight = Math.sqrt(harg) + hHeight;
            }
        } else if (mode == MeasureType.AltimetryTablet) {
            // Example: rod 2.0 gives sqrt(4 - 0.0144) ≈ 1.9964.
            double harg = (rod * rod - 0.0144);
            if (harg > 1e-6) {
                hHeight = Math.sqrt(harg) + coef.longitude + hHeight;
            } else {
                hHeight = coef.longitude + hHeight;
            }
        } else {
            // Any other mode, including null, yields 0.
            hHeight = 0;
        }
        return hHeight;
    }

    /**
     * @param coef spherical bias argument
     * @return compute gauge value
     */
    public double computeHeightWith(CoordinateRecord coef) {
        return computeHeight(coef, measureType, height);
    }
}
