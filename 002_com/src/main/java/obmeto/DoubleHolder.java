package obmeto;

/**
 * Mutable holder for a double value
 */
public class DoubleHolder {
    /**
     * Public and mutable, so writers and readers share it; starts at 0.0.
     */
    public double value;
}
