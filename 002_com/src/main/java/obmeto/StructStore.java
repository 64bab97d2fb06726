package obmeto;

import java.util.HashMap;
import java.util.Map;

/**
 * The native objects behind the IEStruct classes: each handle names a struct whose fields are
 * kept by name; a field never set reads 0.
 */
final class StructStore {
    private static final Map<Long, Map<String, Double>> structs = new HashMap<>();
    private static long next = 1;

    private StructStore() {
    }

    static synchronized long construct() {
        structs.put(next, new HashMap<String, Double>());
        return next++;
    }

    static synchronized long copy(long handle) {
        long h = construct();
        structs.get(h).putAll(fields(handle));
        return h;
    }

    static synchronized void destruct(long handle) {
        structs.remove(handle);
    }

    static synchronized void set(long handle, String field, double value) {
        fields(handle).put(field, value);
    }

    static synchronized double get(long handle, String field) {
        Double v = fields(handle).get(field);
        return v == null ? 0 : v;
    }

    private static Map<String, Double> fields(long handle) {
        Map<String, Double> m = structs.get(handle);
        if (m == null) throw new NullPointerException("no native struct " + handle);
        return m;
    }
}
