/*
 * User property record holding a name and a value, neither of which may be blank. Gson writes them
 * as "key" and "value", and toContentValues stores them in the _name and _value columns.
 */
package com.melvelia.qgtp.client.android.statistics.bean;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvelia.qgtp.client.android.util.StringUtil;

public class Property extends BaseEntity {

    /**
     * The timestamp stays at its creation-time default.
     */
    public Property(String userId, String sessionId, String name, String value) {
        super(userId, sessionId);
        StringUtil.checkNotBlank(name, "name is blank");
        StringUtil.checkNotBlank(value, "value is blank");
        mName = name;
        mValue = value;
    }

    /**
     * Adds the base check that the timestamp is above 0.
     */
    public Property(String userId, String sessionId, String name, String value, long timestamp) {
        super(userId, sessionId, timestamp);

        StringUtil.checkNotBlank(name, "name is blank");
        StringUtil.checkNotBlank(value, "value is blank");

        mName = name;
        mValue = value;
    }

    public Property() { }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setName(String name) {
        StringUtil.checkNotBlank(name, "name is blank");
        mName = name;
    }

    public void setValue(String value) {
        StringUtil.checkNotBlank(value, "value is blank");
        mValue = value;
    }

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        // Both fields are checked again before the base fields, because the no-arg constructor can
        // leave them unset.
        StringUtil.checkNotBlank(this.getName(), "name is blank");
        StringUtil.checkNotBlank(this.getValue(), "value is blank");
        ContentValues cv = super.toContentValues(contentValues);
        cv.put("_name", this.getName());
        cv.put("_value", this.getValue());
        return cv;
    }

    @Override
    public String toString() {
        return "Property{" +
                "mName='" + mName + '\'' +
                ", mValue=" + mValue +
                "} " + super.toString();
    }

    /**
     * Serialized as "key" although the field is called mName.
     */
    @Expose
    @SerializedName("key")
    private String mName;

    @Expose
    @SerializedName("value")
    private String mValue;

}
