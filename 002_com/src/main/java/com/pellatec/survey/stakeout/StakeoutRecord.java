/*
 * Holds a titled stake-out record with start and end data and a note.
 */
package com.pellatec.survey.stakeout;

public class StakeoutRecord {
    public String title="";
    public StakeoutPointData start = new StakeoutPointData();
    public StakeoutPointData end = new StakeoutPointData();
    public String note="";

}
