/*
 * Maps int keys to values through parallel arrays, c_3 for keys and d for values, whose first e
 * slots are in use. Removing a key only stores the marker a in its value slot and sets b. d()
 * later squeezes marked slots out, and b(), d(int) and e(int) run it first, so their counts and
 * indices cover live entries only. Inserts go to the position derived from c.a's result and shift
 * the tail up, while c(int, E) appends directly when the key is above the last stored one.
 */
package android.support.v4.c;

public class k<E> implements Cloneable {
    /**
     * Marker for removed entries; a lookup that finds it in d treats the key as absent.
     */
    private static final Object a = new Object();
    private int[] c_3;
    private Object[] d;
    private int e;
    /**
     * True when d may hold markers, so the next size or index read must compact first.
     */
    private boolean b;

    @Override
    public Object clone() {
        return a();
    }

    public k(int capacity) {
        this.b = false;
        if (capacity == 0) {
            this.c_3 = c.a;
            this.d = c.c;
        } else {
            capacity = c.a(capacity);
            this.c_3 = new int[capacity];
            this.d = new Object[capacity];
        }
        this.e = 0;
    }

    public k() {
        this(10);
    }

    public k<E> a() {
        k<E> clone = null;
        try {
            // The arrays are cloned so that inserts and removals on the copy don't touch this map;
            // the values themselves are shared.
            clone = (k) super.clone();
            clone.c_3 = (int[]) this.c_3.clone();
            clone.d = (Object[]) this.d.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public E a(int key) {
        return a(key, null);
    }

    public E a(int key, E valueIfKeyNotFound) {
        int keyIndex = c.a(this.c_3, this.e, key);
        // A negative index means the key is absent, and a marked slot counts as absent too.
        if (keyIndex < 0 || this.d[keyIndex] == a) {
            return valueIfKeyNotFound;
        }
        return (E) this.d[keyIndex];
    }

    public void b(int key) {
        int keyIndex = c.a(this.c_3, this.e, key);
        // Only marks the slot; a missing or already removed key changes nothing.
        if (keyIndex >= 0 && this.d[keyIndex] != a) {
            this.d[keyIndex] = a;
            this.b = true;
        }
    }

    public void c(int key) {
        b(key);
    }

    // Compacts the arrays by dropping entries marked as deleted
    private void d() {
        // o is the next write slot. Example: values [x, a, y] keep x at 0, move y to 1 and null
        // slot 2, so e becomes 2.
        int n = this.e;
        int o = 0;
        int[] keys = this.c_3;
        Object[] values = this.d;
        int i = 0;
        while (i < n) {
            Object val = values[i];
            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
            i++;
        }
        this.b = false;
        this.e = o;
    }

    public void b(int key, E value) {
        int keyIndex = c.a(this.c_3, this.e, key);
        if (keyIndex >= 0) {
            this.d[keyIndex] = value;
            return;
        }
        // Flipping all bits turns the negative result into the insert position: -3 becomes 2.
        keyIndex ^= -1;
        // A marked slot at that position is reused below without shifting.
        if (keyIndex >= this.e || this.d[keyIndex] != a) {
            // Compacting moves entries, so the position is looked up again afterwards.
            if (this.b && this.e >= this.c_3.length) {
                d();
                keyIndex = c.a(this.c_3, this.e, key) ^ -1;
            }
            if (this.e >= this.c_3.length) {
                int n = c.a(this.e + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.c_3, 0, nkeys, 0, this.c_3.length);
                System.arraycopy(this.d, 0, nvalues, 0, this.d.length);
                this.c_3 = nkeys;
                this.d = nvalues;
            }
            // Moves the keys and values from the position upward by one to free it.
            if (this.e - keyIndex != 0) {
                System.arraycopy(this.c_3, keyIndex, this.c_3, keyIndex + 1, this.e - keyIndex);
                System.arraycopy(this.d, keyIndex, this.d, keyIndex + 1, this.e - keyIndex);
            }
            this.c_3[keyIndex] = key;
            this.d[keyIndex] = value;
            this.e++;
            return;
        }
        this.c_3[keyIndex] = key;
        this.d[keyIndex] = value;
    }

    public int b() {
        if (this.b) {
            d();
        }
        return this.e;
    }

    public int d(int index) {
        if (this.b) {
            d();
        }
        return this.c_3[index];
    }

    public E e(int index) {
        if (this.b) {
            d();
        }
        return (E) this.d[index];
    }

    public void c() {
        int n = this.e;
        int i = 0;
        Object[] values = this.d;
        while (i < n) {
            values[i] = null;
            i++;
        }
        this.e = 0;
        this.b = false;
    }

    public void c(int key, E value) {
        // Fast path for ascending keys: an empty map, or a key above the last stored one, appends
        // without a lookup; anything else takes the regular insert.
        if (this.e == 0 || key > this.c_3[this.e - 1]) {
            if (this.b && this.e >= this.c_3.length) {
                d();
            }
            int n = this.e;
            if (n >= this.c_3.length) {
                int n2 = c.a(n + 1);
                int[] nkeys = new int[n2];
                Object[] nvalues = new Object[n2];
                System.arraycopy(this.c_3, 0, nkeys, 0, this.c_3.length);
                System.arraycopy(this.d, 0, nvalues, 0, this.d.length);
                this.c_3 = nkeys;
                this.d = nvalues;
            }
            this.c_3[n] = key;
            this.d[n] = value;
            this.e = n + 1;
            return;
        }
        b(key, value);
    }

    @Override
    public String toString() {
        // b() compacts first, so e below counts live entries only.
        if (b() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.e * 28);
        buffer.append('{');
        for (int i = 0; i < this.e; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(d(i));
            buffer.append('=');
            E value = e(i);
            // A map holding itself prints a placeholder instead of recursing without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
