package obmeto;

/**
 * ZHDSevenPar java native struct
 */
public class IEStruct$ZHDSevenPar {
    /**
     * destruct
     */
    @Override
    protected void finalize() {
        // Only an unowned wrapper frees the native object; a borrowed handle is freed by its
        // owner.
        if (null == owner) {
            if (0 != handle) {
                Destruct(handle);
            }
        }
        // Zeroing the handle stops a repeated call from freeing twice.
        handle = 0;
        owner = null;
    }
    /**
     * query c++ object handle
     * @return c++ object handle
     */
    public long getHandle() {
        return handle;
    }
    /**
     * construct
     */
    public IEStruct$ZHDSevenPar() {
        handle = Construct();
    }
    /**
     * Null means owned; otherwise the owner is held so it stays reachable.
     */
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDSevenPar clone() {
        // Passing this as owner gets past the constructor check; a zero Clone result throws.
        IEStruct$ZHDSevenPar ret = new IEStruct$ZHDSevenPar(this, Clone(handle));
        // The clone owns its copy and frees it when finalized.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDSevenPar(Object owner, long handle) {
        if (0 == handle || null == owner) {
            throw new IllegalArgumentException();
        }
        this.handle = handle;
        this.owner = owner;
    }
    private long handle;
    private static long Clone(long $this) { return StructStore.copy($this); }
    private static long Construct() { return StructStore.construct(); }
    private static void Destruct(long $this) { StructStore.destruct($this); }
    /**
     * Each field has an overloaded getter and setter under one native name; JNI puts the argument
     * signature in the exported symbol, so changing a parameter type changes the symbol the
     * library must provide.
     */
    private static double _DX(long $this) { return StructStore.get($this, "DX"); }
    private static void _DX(long $this, double val) { StructStore.set($this, "DX", val); }
    private static double _DY(long $this) { return StructStore.get($this, "DY"); }
    private static void _DY(long $this, double val) { StructStore.set($this, "DY", val); }
    private static double _DZ(long $this) { return StructStore.get($this, "DZ"); }
    private static void _DZ(long $this, double val) { StructStore.set($this, "DZ", val); }
    private static double _K(long $this) { return StructStore.get($this, "K"); }
    private static void _K(long $this, double val) { StructStore.set($this, "K", val); }
    private static double _WX(long $this) { return StructStore.get($this, "WX"); }
    private static void _WX(long $this, double val) { StructStore.set($this, "WX", val); }
    private static double _WY(long $this) { return StructStore.get($this, "WY"); }
    private static void _WY(long $this, double val) { StructStore.set($this, "WY", val); }
    private static double _WZ(long $this) { return StructStore.get($this, "WZ"); }
    private static void _WZ(long $this, double val) { StructStore.set($this, "WZ", val); }
    /**
     * get DX
     * @return double value
     */
    public double getDX() {
        // This class caches nothing; each get calls into the native object.
        return _DX(handle);
    }
    /**
     * set DX
     * @param val new double value
     */
    public void setDX(double val) {
        _DX(handle, val);
    }
    /**
     * get DY
     * @return double value
     */
    public double getDY() {
        return _DY(handle);
    }
    /**
     * set DY
     * @param val new double value
     */
    public void setDY(double val) {
        _DY(handle, val);
    }
    /**
     * get DZ
     * @return double value
     */
    public double getDZ() {
        return _DZ(handle);
    }
    /**
     * set DZ
     * @param val new double value
     */
    public void setDZ(double val) {
        _DZ(handle, val);
    }
    /**
     * get K
     * @return double value
     */
    public double getK() {
        return _K(handle);
    }
    /**
     * set K
     * @param val new double value
     */
    public void setK(double val) {
        _K(handle, val);
    }
    /**
     * get WX
     * @return double value
     */
    public double getWX() {
        return _WX(handle);
    }
    /**
     * set WX
     * @param val new double value
     */
    public void setWX(double val) {
        _WX(handle, val);
    }
    /**
     * get WY
     * @return double value
     */
    public double getWY() {
        return _WY(handle);
    }
    /**
     * set WY
     * @param val new double value
     */
    public void setWY(double val) {
        _WY(handle, val);
    }
    /**
     * get WZ
     * @return double value
     */
    public double getWZ() {
        return _WZ(handle);
    }
    /**
     * set WZ
     * @param val new double value
     */
    public void setWZ(double val) {
        _WZ(handle, val);
    }
}
