/*
 * Fields shared by every statistics record: user id, session id and timestamp. Gson serializes
 * them under the names uid, session_id and timestamp. A local row id is kept too, and is neither
 * serialized nor written to a row. The constructors and setters check the values. toContentValues
 * checks them again, and when it creates the map it fills the _user_id, _session_id and _timestamp
 * columns. Subclasses then add their own _name and _value columns.
 */
package com.melvelia.qgtp.client.android.statistics.bean;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

public class BaseEntity {

    /**
     * The row id until setId runs.
     */
    private static final long NO_ID = -1L;

    /**
     * timestamp must be above 0.
     */
    public BaseEntity(String userId, String sessionId, long timestamp) {
        StringUtil.checkNotBlank(userId, "userId is blank");
        StringUtil.checkNotBlank(sessionId, "sessionId is blank");
        checkNotNegative(timestamp);

        mUserId = userId;
        mSessionId = sessionId;
        mTimestamp = timestamp;
    }

    /**
     * The timestamp keeps its field default, which is the current time when the object is created.
     */
    public BaseEntity(String userId, String sessionId) {
        StringUtil.checkNotBlank(userId, "userId is blank");
        StringUtil.checkNotBlank(sessionId, "sessionId is blank");

        mUserId = userId;
        mSessionId = sessionId;
    }

    /**
     * Despite its name, it also rejects 0: a timestamp of 0 throws, and 1 passes.
     */
    private void checkNotNegative(long timestamp) {
        if (timestamp <= 0) {
            throw new IllegalArgumentException("timestamp <= 0");
        }
    }

    public long getId() {
        return mId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Runs no checks, so both ids stay null until the setters run.
     */
    public BaseEntity() { }

    public void setId(long id) {
        mId = id;
    }

    public void setSessionId(String sessionId) {
        StringUtil.checkNotBlank(sessionId, "sessionId is blank");
        mSessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        checkNotNegative(timestamp);
        mTimestamp = timestamp;
    }

    public void setUserId(String userId) {
        StringUtil.checkNotBlank(userId, "userId is blank");
        mUserId = userId;
    }

    /**
     * Passing null makes the base method create the map and write the three base columns.
     */
    public ContentValues toContentValues() {
        return toContentValues(null);
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "mId=" + mId +
                ", mUserId='" + mUserId + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    /**
     * The checks run even when a map is passed in. In that case the base columns are not added,
     * and the same map is returned for subclasses to extend.
     */
    public ContentValues toContentValues(ContentValues contentValues) {
        StringUtil.checkNotBlank(this.getUserId(), "userId is blank");
        StringUtil.checkNotBlank(this.getSessionId(), "sessionId is blank");
        checkNotNegative(this.getTimestamp());

        ContentValues cv;

        // Base columns are only written into a freshly created ContentValues
        if (ObjectUtil.isNull(contentValues)) {
            cv = new ContentValues();
            cv.put("_user_id", this.getUserId());
            cv.put("_session_id", this.getSessionId());
            cv.put("_timestamp", this.getTimestamp());
        } else {
            cv = contentValues;
        }

        return cv;
    }

    /**
     * Serialized as "uid" rather than by the field name.
     */
    @Expose
    @SerializedName("uid")
    private String mUserId;

    @Expose
    @SerializedName("session_id")
    private String mSessionId;

    @Expose
    @SerializedName("timestamp")
    private long mTimestamp = System.currentTimeMillis();

    private long mId = NO_ID;

}
