/*
 * Lists four transform kinds, each tied to an integer code that its constructor registers in a
 * shared code-to-constant map.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;
import java.util.HashMap;

public enum TransformKind implements Serializable
{
    unknow(-1),
    expand(0),
    translation(1),
    morph(2);

    private int value;

    TransformKind(int t)
    {
        this.value = t;
        getLookup().put(t, this);
    }

    /**
     * The map is created lazily in getLookup because enum constructors run before static field
     * initializers.
     */
    private static HashMap<Integer, TransformKind> lookup;

    private static synchronized HashMap<Integer, TransformKind> getLookup()
    {
        if (lookup == null) lookup = new HashMap<Integer, TransformKind>();
        return(lookup);
    }

}
