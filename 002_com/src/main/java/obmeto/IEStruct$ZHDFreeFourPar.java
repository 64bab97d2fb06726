package obmeto;

/**
 * ZHDFreeFourPar java native struct
 */
public class IEStruct$ZHDFreeFourPar {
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
    public IEStruct$ZHDFreeFourPar() {
        // The owner stays null, so this wrapper frees the new native object when finalized.
        handle = Construct();
    }
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDFreeFourPar clone() {
        // Passing this as owner gets past the null check; a zero Clone result throws
        // IllegalArgumentException.
        IEStruct$ZHDFreeFourPar ret = new IEStruct$ZHDFreeFourPar(this, Clone(handle));
        // The clone owns its copy and frees it when finalized.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDFreeFourPar(Object owner, long handle) {
        if (0 == handle || null == owner) {
            throw new IllegalArgumentException();
        }
        this.handle = handle;
        // Holding the owner keeps it reachable while this view exists.
        this.owner = owner;
    }
    private long handle;
    private static long Clone(long $this) { return StructStore.copy($this); }
    private static long Construct() { return StructStore.construct(); }
    private static void Destruct(long $this) { StructStore.destruct($this); }
    private static void _DX(long $this, double val) { StructStore.set($this, "DX", val); }
    private static void _DY(long $this, double val) { StructStore.set($this, "DY", val); }
    private static void _K(long $this, double val) { StructStore.set($this, "K", val); }
    private static void _T(long $this, double val) { StructStore.set($this, "T", val); }
    private static void _X0(long $this, double val) { StructStore.set($this, "X0", val); }
    private static void _Y0(long $this, double val) { StructStore.set($this, "Y0", val); }
    /**
     * set DX
     * @param val new double value
     */
    public void setDX(double val) {
        _DX(handle, val);
    }
    /**
     * set DY
     * @param val new double value
     */
    public void setDY(double val) {
        _DY(handle, val);
    }
    /**
     * set K
     * @param val new double value
     */
    public void setK(double val) {
        _K(handle, val);
    }
    /**
     * set T
     * @param val new double value
     */
    public void setT(double val) {
        _T(handle, val);
    }
    /**
     * set X0
     * @param val new double value
     */
    public void setX0(double val) {
        _X0(handle, val);
    }
    /**
     * set Y0
     * @param val new double value
     */
    public void setY0(double val) {
        _Y0(handle, val);
    }
}
