/*
 * Payload of named integer values plus a double total, filled by ValueMapProtocol.decodeBody.
 */
package app.device.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ValueMap implements ProtocolData {
    /**
     * LinkedHashMap keeps first-insertion order, so getKeys lists keys in decode order, and a
     * repeated key keeps its first position but takes the later value.
     */
    private HashMap<String, Integer> values = new LinkedHashMap<>();
    private double total = 0;

    public void setTotal(double total) {
        this.total = total;
    }

    public void clear() {
        values.clear();
        total = 0;
    }


    public void put(String key, int value) {
        values.put(key, value);
    }

    public ArrayList<String> getKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (Object key : values.keySet()) {
            keys.add((String) key);
        }
        return keys;
    }

    /**
     * -1 stands for a missing key, so a stored -1 reads the same as an absent one.
     */
    public int getValue(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return -1;
    }


}
