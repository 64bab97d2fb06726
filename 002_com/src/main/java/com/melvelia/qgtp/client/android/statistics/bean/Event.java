/*
 * Event record made of a required name and a required Bundle of parameters. For storage,
 * toContentValues writes the name into _name. It then copies every Bundle entry into a map,
 * converts the map to a JSON string with GsonUtil, and stores that string in _value. For Gson
 * serialization, the Bundle field itself is exposed under the name "params".
 */
package com.melvelia.qgtp.client.android.statistics.bean;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.CollectionUtil;
import com.melvelia.qgtp.client.android.util.GsonUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Event extends BaseEntity {

    /**
     * The name must not be blank and the Bundle must not be null. The timestamp must be above 0.
     */
    public Event(String userId, String sessionId, String name, Bundle value, long timestamp) {
        super(userId, sessionId, timestamp);
        StringUtil.checkNotBlank(name, "name is blank");
        ObjectUtil.requireNonNull(value, "params == null");
        mName = name;
        mParams = value;
    }

    /**
     * The timestamp stays at its creation-time default.
     */
    public Event(String userId, String sessionId, String name, Bundle params) {
        super(userId, sessionId);
        StringUtil.checkNotBlank(name, "name is blank");
        ObjectUtil.requireNonNull(params, "value == null");
        mName = name;
        mParams = params;
    }

    public Event() { }

    public String getName() {
        return mName;
    }

    public Bundle getParams() {
        return mParams;
    }

    public void setName(String name) {
        StringUtil.checkNotBlank(name, "name is blank");
        mName = name;
    }

    public void setParams(Bundle params) {
        ObjectUtil.requireNonNull(params, "params == null");
        mParams = params;
    }

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        StringUtil.checkNotBlank(this.getName(), "name is blank");
        ObjectUtil.requireNonNull(this.getParams(), "params == null");
        ContentValues cv = super.toContentValues(contentValues);
        cv.put("_name", this.getName());
        Bundle params = this.getParams();
        // A Bundle holding count=3 and src="menu" becomes a map with those two entries. An empty
        // Bundle gives an empty map. HashMap keeps no key order.
        Map<String, Object> map = new HashMap<>();
        if (ObjectUtil.nonNull(params)) {
            Set<String> keySet = params.keySet();
            if (CollectionUtil.notEmpty(keySet)) {
                for (String key : keySet) {
                    map.put(key, params.get(key));
                }
            }
        }
        // How each Bundle value is converted depends on GsonUtil.
        String json = GsonUtil.toJson(map);
        cv.put("_value", json);
        return cv;
    }

    @Override
    public String toString() {
        return "Event{" +
                "mName='" + mName + '\'' +
                ", mParams=" + mParams +
                "} " + super.toString();
    }

    @Expose
    @SerializedName("name")
    private String mName;

    /**
     * The Bundle itself is exposed to Gson under "params", unlike the JSON string stored in
     * _value.
     */
    @Expose
    @SerializedName("params")
    private Bundle mParams;

}
