package obmeto;

/**
 * ZHDFourPar java native struct
 */
public class IEStruct$ZHDFourPar {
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
    public IEStruct$ZHDFourPar() {
        handle = Construct();
    }
    /**
     * Null means this wrapper owns the native object; otherwise it keeps the owner reachable.
     */
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDFourPar clone() {
        IEStruct$ZHDFourPar ret = new IEStruct$ZHDFourPar(this, Clone(handle));
        // Dropping the temporary owner makes the clone free its own copy when finalized.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDFourPar(Object owner, long handle) {
        // Rejects a zero handle or null owner.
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
    private static void _Dx(long $this, double val) { StructStore.set($this, "Dx", val); }
    private static void _Dy(long $this, double val) { StructStore.set($this, "Dy", val); }
    private static void _K(long $this, double val) { StructStore.set($this, "K", val); }
    private static void _T(long $this, double val) { StructStore.set($this, "T", val); }
    /**
     * set Dx
     * @param val new double value
     */
    public void setDx(double val) {
        _Dx(handle, val);
    }
    /**
     * set Dy
     * @param val new double value
     */
    public void setDy(double val) {
        _Dy(handle, val);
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
}
