/*
 * Holds one satellite-fix record: validity, age, label, note, satellite counts, solution status,
 * quality and sequence. The constructor starts it as invalid with ST_INVALID_FIX, zero counts and
 * empty strings, so no field is null.
 */
package app.model;

import com.pellatec.parse.GnssSolutionStatus;

public class FieldRecord {
    public boolean valid;
    public double ageSeconds;
    public String label;
    public int satelliteCount;
    public int usedCount;
    public GnssSolutionStatus fixStatus;
    public String note;
    public int quality;
    public int sequence;

    public FieldRecord() {
        this.valid = false;
        this.ageSeconds = 0.0;
        this.label = "";
        this.satelliteCount = 0;
        this.usedCount = 0;
        this.fixStatus = GnssSolutionStatus.ST_INVALID_FIX;
        this.note = "";
        this.quality = 0;
        this.sequence = 0;
    }
}
