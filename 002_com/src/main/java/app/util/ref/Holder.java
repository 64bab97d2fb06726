package app.util.ref;

/**
 * 临时存放一个变量
 */
public final class Holder<EntityType> {
    /**
     * the value
     */
    public EntityType value;

    /**
     * 构造Holder
     *
     * @param value 待存放的值
     */
    public Holder(EntityType value) {
        // Public and mutable so a callee can write a result back, as the out values in
        // CoordTransformer.transform do.
        this.value = value;
    }
}
