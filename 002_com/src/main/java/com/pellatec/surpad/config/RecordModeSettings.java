/*
 * Holds the limits a point recording is checked against: solution status, accuracy and PDOP
 * limits, satellite count, sample count, timeout, control-point epoch settings and a tilt flag.
 * The field initializers give the starting values, and applyRecordMode overwrites groups of them
 * for each PointRecordMode. A mode does not reset fields it leaves out, so the result depends on
 * the earlier state as well as on the mode chosen.
 */
package com.pellatec.surpad.config;

import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.survey.PointRecordMode;

public class RecordModeSettings
{
    /**
     * Starting values before any mode is applied; a mode replaces only what its case assigns.
     */
    public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
    public double horizontalAccuracy = 0.10;
    public double verticalAccuracy = 0.10;
    public double pdop = 3.0;
    public int minSatellites = 0;
    public double horizontalThreshold = 0.10;
    public double verticalThreshold = 0.10;
    public int sampleCount = 1;
    public int solutionFlag = 0;
    public double timeout = 5;

    // 控制点模式
    public int maxEpochs = 10;
    /**
     * Only the control mode assigns maxEpochs, epochLimit, checkEpochs and checkInterval; every
     * other mode keeps their current values.
     */
    public int epochLimit = 3;
    public int checkEpochs = 3;
    public int checkInterval = 15;

    // 启用倾斜改正
    public int tiltEnabled = 1;

    /**
     * A null mode throws NullPointerException at the switch, and a mode without a case falls to
     * default and changes nothing.
     */
    public void applyRecordMode(PointRecordMode mode)
    {
        switch (mode)
        {
            // Continuum, house corner, landform and quick assign the same ten fields with the same
            // values, except sampleCount, which is 20 for house corner and 1 for the other three.
            case POINT_RECORD_MODE_CONTINUUM:
            {
                solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                this.horizontalAccuracy = 0.05;
                this.verticalAccuracy = 0.10;
                this.pdop = 3.0;
                this.minSatellites = 5;
                this.horizontalThreshold = 0.05;
                this.verticalThreshold = 0.10;
                this.sampleCount = 1;
                this.solutionFlag = 0;
                this.timeout = 5;
            }
            break;
            // Sets only six fields, so pdop, the thresholds, solutionFlag and timeout keep earlier
            // values. For example, after CONTROL the horizontal threshold stays 0.03 rather than
            // going back to 0.10.
            case POINT_RECORD_MODE_GPS:
            {
                solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                this.horizontalAccuracy = 0.10;
                this.verticalAccuracy = 0.20;
                this.minSatellites = 5;
                this.sampleCount = 10;
            }
            break;
            // The tightest limits here, with 30 samples. It is the only case that writes the epoch
            // fields, setting epochLimit and checkEpochs to 2.
            case POINT_RECORD_MODE_CONTROL:
            {
                solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                this.horizontalAccuracy = 0.03;
                this.verticalAccuracy = 0.05;
                this.pdop = 3.0;
                this.minSatellites = 5;
                this.horizontalThreshold = 0.03;
                this.verticalThreshold = 0.05;
                this.sampleCount = 30;
                this.solutionFlag = 0;
                this.timeout = 5;
                this.maxEpochs = 10;
                this.epochLimit = 2;
                this.checkEpochs = 2;
                this.checkInterval = 15;
            }
            break;
          case POINT_RECORD_MODE_HOUSE_CORNER://房屋拐角
          {
                solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                this.horizontalAccuracy = 0.05;
                this.verticalAccuracy = 0.10;
                this.pdop = 3.0;
                this.minSatellites = 5;
                this.horizontalThreshold = 0.05;
                this.verticalThreshold = 0.10;
                this.sampleCount = 20;
                this.solutionFlag = 0;
                this.timeout = 5;
            }
            break;
          case POINT_RECORD_MODE_LANDFORM:
          {
            solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
            this.horizontalAccuracy = 0.05;
            this.verticalAccuracy = 0.10;
            this.pdop = 3.0;
            this.minSatellites = 5;
            this.horizontalThreshold = 0.05;
            this.verticalThreshold = 0.10;
            this.sampleCount = 1;
            this.solutionFlag = 0;
            this.timeout = 5;
          }
                break;
          case POINT_RECORD_MODE_QUICK:
          {
            solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
            this.horizontalAccuracy = 0.05;
            this.verticalAccuracy = 0.10;
            this.pdop = 3.0;
            this.minSatellites = 5;
            this.horizontalThreshold = 0.05;
            this.verticalThreshold = 0.10;
            this.sampleCount = 1;
            this.solutionFlag = 0;
            this.timeout = 5;
          }
                break;

              case POINT_RECORD_MODE_STOP_AND_GO:
                // Unlike the other modes, this one requires only ST_GPS_FIX. It writes 99.99 to
                // both accuracies, pdop and both thresholds, sets no minimum satellite count, and
                // takes 30 samples.
                solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
                horizontalAccuracy = 99.99;
                verticalAccuracy = 99.99;
                pdop = 99.99;
                minSatellites = 0;
                horizontalThreshold = 99.99;
                verticalThreshold = 99.99;
                sampleCount = 30;
                solutionFlag = 0;
                timeout = 5;
	            break;

	          case POINT_RECORD_MODE_TILT:
	          {
		          // Leaves sampleCount, solutionFlag and timeout untouched and sets tiltEnabled to
		          // 1; no case sets tiltEnabled to any other value.
		          solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		          this.horizontalAccuracy = 0.05;
		          this.verticalAccuracy = 0.10;
		          this.pdop = 3.0;
		          this.minSatellites = 5;
		          this.horizontalThreshold = 0.05;
		          this.verticalThreshold = 0.10;
		          this.tiltEnabled = 1;
	          }
	            break;
	          default:
            	break;
        }
    }
}
