package obmeto;

/**
 * ZHDPT java native struct
 */
public class IEStruct$ZHDPT {
    /**
     * destruct
     */
    @Override
    protected void finalize() {
        // Only an unowned wrapper frees the native object.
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
    public IEStruct$ZHDPT() {
        handle = Construct();
    }
    /**
     * Null owner means this wrapper owns the native object; otherwise the owner is kept reachable.
     */
    private Object owner;
    /**
     * clone
     * @return clone object
     */
    @Override
    public IEStruct$ZHDPT clone() {
        IEStruct$ZHDPT ret = new IEStruct$ZHDPT(this, Clone(handle));
        // The clone owns its copy and frees it when finalized.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDPT(Object owner, long handle) {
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
    private static void _X(long $this, double val) { StructStore.set($this, "X", val); }
    private static void _Y(long $this, double val) { StructStore.set($this, "Y", val); }
    private static void _Z(long $this, double val) { StructStore.set($this, "Z", val); }
    /**
     * set X
     * @param val new double value
     */
    public void setX(double val) {
        _X(handle, val);
    }
    /**
     * set Y
     * @param val new double value
     */
    public void setY(double val) {
        _Y(handle, val);
    }
    /**
     * set Z
     * @param val new double value
     */
    public void setZ(double val) {
        _Z(handle, val);
    }
}
