package obmeto;

/**
 * ZHDTGOHFixPar java native struct
 */
public class IEStruct$ZHDTGOHFixPar {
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
        // The handle is zero after finalize and valid only while this wrapper or its owner is
        // reachable.
        return handle;
    }
    /**
     * construct
     */
    public IEStruct$ZHDTGOHFixPar() {
        handle = Construct();
    }
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDTGOHFixPar clone() {
        IEStruct$ZHDTGOHFixPar ret = new IEStruct$ZHDTGOHFixPar(this, Clone(handle));
        // Clearing the owner hands ownership of the copy to the clone.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDTGOHFixPar(Object owner, long handle) {
        // Rejects a zero handle or null owner with IllegalArgumentException.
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
    private static void _E0(long $this, double val) { StructStore.set($this, "E0", val); }
    private static void _H0(long $this, double val) { StructStore.set($this, "H0", val); }
    private static void _Kb(long $this, double val) { StructStore.set($this, "Kb", val); }
    private static void _Kl(long $this, double val) { StructStore.set($this, "Kl", val); }
    private static void _N0(long $this, double val) { StructStore.set($this, "N0", val); }
    /**
     * set E0
     * @param val new double value
     */
    public void setE0(double val) {
        _E0(handle, val);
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
     * set N0
     * @param val new double value
     */
    public void setN0(double val) {
        _N0(handle, val);
    }
}
