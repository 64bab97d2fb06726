package obmeto;

/**
 * ZHDHFixPar java native struct
 */
public class IEStruct$ZHDHFixPar {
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
    public IEStruct$ZHDHFixPar() {
        // The result is not checked here; a zero handle only makes finalize skip Destruct.
        handle = Construct();
    }
    /**
     * Null means owned; a non-null owner is held so it stays reachable while this view is used.
     */
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDHFixPar clone() {
        // The new wrapper briefly names this as owner to pass the constructor check.
        IEStruct$ZHDHFixPar ret = new IEStruct$ZHDHFixPar(this, Clone(handle));
        // With the owner cleared, the clone frees its own copy.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDHFixPar(Object owner, long handle) {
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
    private static void _A(long $this, double val) { StructStore.set($this, "A", val); }
    private static void _B(long $this, double val) { StructStore.set($this, "B", val); }
    private static void _C(long $this, double val) { StructStore.set($this, "C", val); }
    private static void _D(long $this, double val) { StructStore.set($this, "D", val); }
    private static void _E(long $this, double val) { StructStore.set($this, "E", val); }
    private static void _F(long $this, double val) { StructStore.set($this, "F", val); }
    private static void _X0(long $this, double val) { StructStore.set($this, "X0", val); }
    private static void _Y0(long $this, double val) { StructStore.set($this, "Y0", val); }
    /**
     * set A
     * @param val new double value
     */
    public void setA(double val) {
        _A(handle, val);
    }
    /**
     * set B
     * @param val new double value
     */
    public void setB(double val) {
        _B(handle, val);
    }
    /**
     * set C
     * @param val new double value
     */
    public void setC(double val) {
        _C(handle, val);
    }
    /**
     * set D
     * @param val new double value
     */
    public void setD(double val) {
        _D(handle, val);
    }
    /**
     * set E
     * @param val new double value
     */
    public void setE(double val) {
        _E(handle, val);
    }
    /**
     * set F
     * @param val new double value
     */
    public void setF(double val) {
        _F(handle, val);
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
