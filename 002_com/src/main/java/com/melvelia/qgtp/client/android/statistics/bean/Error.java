/*
 * Error record that adds a required message to the base fields. Gson writes the message as
 * "message", and toContentValues stores it in the _value column.
 */
package com.melvelia.qgtp.client.android.statistics.bean;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvelia.qgtp.client.android.util.StringUtil;

public class Error extends BaseEntity {

    /**
     * Base checks run first, including timestamp > 0, and then the message check.
     */
    public Error(String userId, String sessionId, String error, long timestamp) {
        super(userId, sessionId, timestamp);

        StringUtil.checkNotBlank(error, "error is blank");

        mError = error;
    }

    /**
     * Leaves the timestamp at its creation-time default.
     */
    public Error(String userId, String sessionId, String error) {
        super(userId, sessionId);

        StringUtil.checkNotBlank(error, "error is blank");

        mError = error;
    }

    public Error() { }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        StringUtil.checkNotBlank(error, "error is blank");
        mError = error;
    }

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        // The message is checked before the base fields, so a record with no message fails here
        // first.
        StringUtil.checkNotBlank(this.getError(), "error is blank");
        // Returns either a new map holding the base columns or the caller's map, and _value is
        // added to whichever comes back.
        ContentValues cv = super.toContentValues(contentValues);
        cv.put("_value", this.getError());
        return cv;
    }

    @Override
    public String toString() {
        return "Error{" +
                "mError='" + mError + '\'' +
                "} " + super.toString();
    }

    @Expose
    @SerializedName("message")
    private String mError;

}
