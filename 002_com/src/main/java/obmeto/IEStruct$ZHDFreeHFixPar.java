package obmeto;

/**
 * ZHDFreeHFixPar java native struct
 */
public class IEStruct$ZHDFreeHFixPar {
    /**
     * destruct
     */
    @Override
    protected void finalize() {
        // Only an unowned wrapper frees the native object; borrowed handles are freed by their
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
        // The handle is zero after finalize and is valid only while this wrapper or its owner is
        // reachable.
        return handle;
    }
    /**
     * construct
     */
    public IEStruct$ZHDFreeHFixPar() {
        handle = Construct();
    }
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDFreeHFixPar clone() {
        IEStruct$ZHDFreeHFixPar ret = new IEStruct$ZHDFreeHFixPar(this, Clone(handle));
        // Clearing the owner hands ownership of the copy to the clone.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDFreeHFixPar(Object owner, long handle) {
        // A borrowed view must have both a live handle and an owner to keep reachable.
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
    private static void _B0(long $this, double val) { StructStore.set($this, "B0", val); }
    private static void _H0(long $this, double val) { StructStore.set($this, "H0", val); }
    private static void _Kb(long $this, double val) { StructStore.set($this, "Kb", val); }
    private static void _Kl(long $this, double val) { StructStore.set($this, "Kl", val); }
    private static void _L0(long $this, double val) { StructStore.set($this, "L0", val); }
    /**
     * set B0
     * @param val new double value
     */
    public void setB0(double val) {
        _B0(handle, val);
    }
    /**
     * set H0
     * @param val new double value
     */
    public void setH0(double val) {
        _H0(handle, val);
    }
    /**
     * set Kb
     * @param val new double value
     */
    public void setKb(double val) {
        _Kb(handle, val);
    }
    /**
     * set Kl
     * @param val new double value
     */
    public void setKl(double val) {
        _Kl(handle, val);
    }
    /**
     * set L0
     * @param val new double value
     */
    public void setL0(double val) {
        _L0(handle, val);
    }
}
