package obmeto;

/**
 * ZHDProjPars java native struct
 */
public class IEStruct$ZHDProjPars {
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
        // After finalize this returns zero; otherwise the handle is valid only while this wrapper
        // or its owner is reachable.
        return handle;
    }
    /**
     * construct
     */
    public IEStruct$ZHDProjPars() {
        // The owner stays null, so this wrapper frees the new object when finalized; a zero result
        // just skips Destruct.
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
    public IEStruct$ZHDProjPars clone() {
        // Passing this as owner gets past the constructor check; a zero Clone result throws
        // IllegalArgumentException.
        IEStruct$ZHDProjPars ret = new IEStruct$ZHDProjPars(this, Clone(handle));
        // Clearing the owner makes the clone free its own copy.
        ret.owner = null;
        return ret;
    }
    /**
     * construct using c++ object handle and it's owner
     * @param owner c++ object's owner
     * @param handle c++ object handle
     */
    public IEStruct$ZHDProjPars(Object owner, long handle) {
        // A borrowed view needs both a nonzero handle and an owner to keep reachable.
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
     * Every field has a native setter only, so values cannot be read back through this class.
     */
    private static void _Ac(long $this, double val) { StructStore.set($this, "Ac", val); }
    /**
     * Add, Eath, North, W and bAdd take a 32-bit Java int; the rest take double.
     */
    private static void _Add(long $this, int val) { StructStore.set($this, "Add", val); }
    private static void _B1(long $this, double val) { StructStore.set($this, "B1", val); }
    private static void _B2(long $this, double val) { StructStore.set($this, "B2", val); }
    private static void _Bc(long $this, double val) { StructStore.set($this, "Bc", val); }
    private static void _Bf(long $this, double val) { StructStore.set($this, "Bf", val); }
    private static void _Bo(long $this, double val) { StructStore.set($this, "Bo", val); }
    private static void _Bp(long $this, double val) { StructStore.set($this, "Bp", val); }
    private static void _EC(long $this, double val) { StructStore.set($this, "EC", val); }
    private static void _EF(long $this, double val) { StructStore.set($this, "EF", val); }
    private static void _Eath(long $this, int val) { StructStore.set($this, "Eath", val); }
    private static void _FE(long $this, double val) { StructStore.set($this, "FE", val); }
    private static void _FN(long $this, double val) { StructStore.set($this, "FN", val); }
    private static void _Kc(long $this, double val) { StructStore.set($this, "Kc", val); }
    private static void _Ko(long $this, double val) { StructStore.set($this, "Ko", val); }
    private static void _Kp(long $this, double val) { StructStore.set($this, "Kp", val); }
    private static void _Lc(long $this, double val) { StructStore.set($this, "Lc", val); }
    private static void _Lf(long $this, double val) { StructStore.set($this, "Lf", val); }
    private static void _Li(long $this, double val) { StructStore.set($this, "Li", val); }
    private static void _Lo(long $this, double val) { StructStore.set($this, "Lo", val); }
    private static void _NC(long $this, double val) { StructStore.set($this, "NC", val); }
    private static void _NF(long $this, double val) { StructStore.set($this, "NF", val); }
    private static void _North(long $this, int val) { StructStore.set($this, "North", val); }
    private static void _PH(long $this, double val) { StructStore.set($this, "PH", val); }
    private static void _Rc(long $this, double val) { StructStore.set($this, "Rc", val); }
    private static void _W(long $this, int val) { StructStore.set($this, "W", val); }
    /**
     * The native name keeps its lower-case b while the Java setter is setBAdd.
     */
    private static void _bAdd(long $this, int val) { StructStore.set($this, "bAdd", val); }
    /**
     * set Ac
     * @param val new double value
     */
    public void setAc(double val) {
        _Ac(handle, val);
    }
    /**
     * set Add
     * @param val new int value
     */
    public void setAdd(int val) {
        _Add(handle, val);
    }
    /**
     * set B1
     * @param val new double value
     */
    public void setB1(double val) {
        _B1(handle, val);
    }
    /**
     * set B2
     * @param val new double value
     */
    public void setB2(double val) {
        _B2(handle, val);
    }
    /**
     * set Bc
     * @param val new double value
     */
    public void setBc(double val) {
        _Bc(handle, val);
    }
    /**
     * set Bf
     * @param val new double value
     */
    public void setBf(double val) {
        _Bf(handle, val);
    }
    /**
     * set Bo
     * @param val new double value
     */
    public void setBo(double val) {
        _Bo(handle, val);
    }
    /**
     * set Bp
     * @param val new double value
     */
    public void setBp(double val) {
        _Bp(handle, val);
    }
    /**
     * set EC
     * @param val new double value
     */
    public void setEC(double val) {
        _EC(handle, val);
    }
    /**
     * set EF
     * @param val new double value
     */
    public void setEF(double val) {
        _EF(handle, val);
    }
    /**
     * set Eath
     * @param val new int value
     */
    public void setEath(int val) {
        _Eath(handle, val);
    }
    /**
     * set FE
     * @param val new double value
     */
    public void setFE(double val) {
        _FE(handle, val);
    }
    /**
     * set FN
     * @param val new double value
     */
    public void setFN(double val) {
        _FN(handle, val);
    }
    /**
     * set Kc
     * @param val new double value
     */
    public void setKc(double val) {
        _Kc(handle, val);
    }
    /**
     * set Ko
     * @param val new double value
     */
    public void setKo(double val) {
        _Ko(handle, val);
    }
    /**
     * set Kp
     * @param val new double value
     */
    public void setKp(double val) {
        _Kp(handle, val);
    }
    /**
     * set Lc
     * @param val new double value
     */
    public void setLc(double val) {
        _Lc(handle, val);
    }
    /**
     * set Lf
     * @param val new double value
     */
    public void setLf(double val) {
        _Lf(handle, val);
    }
    /**
     * set Li
     * @param val new double value
     */
    public void setLi(double val) {
        _Li(handle, val);
    }
    /**
     * set Lo
     * @param val new double value
     */
    public void setLo(double val) {
        _Lo(handle, val);
    }
    /**
     * set NC
     * @param val new double value
     */
    public void setNC(double val) {
        _NC(handle, val);
    }
    /**
     * set NF
     * @param val new double value
     */
    public void setNF(double val) {
        _NF(handle, val);
    }
    /**
     * set North
     * @param val new int value
     */
    public void setNorth(int val) {
        _North(handle, val);
    }
    /**
     * set PH
     * @param val new double value
     */
    public void setPH(double val) {
        _PH(handle, val);
    }
    /**
     * set Rc
     * @param val new double value
     */
    public void setRc(double val) {
        _Rc(handle, val);
    }
    /**
     * set W
     * @param val new int value
     */
    public void setW(int val) {
        _W(handle, val);
    }
    /**
     * set bAdd
     * @param val new int value
     */
    public void setBAdd(int val) {
        _bAdd(handle, val);
    }
}
