/*
 * Rebuilds stored coordinates in one database transaction. For survey points, projected values are
 * computed from the north, east and height fields. For other points, geodetic values are computed
 * from the delta fields. Each change is written back through SurveyDatabase. Both conversions go
 * through CoordinateSystemManager, so the results follow its current coordinate system.
 */
package com.pellatec.project.data;

import android.database.sqlite.SQLiteDatabase;

import com.pellatec.base.PointType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;

import java.util.ArrayList;

public class PointCoordConverter {
    public PointCoordConverter() {
    }

    /**
     * Recomputes one coordinate set from the other for every record with sequence 0 or less.
     * Returns false when there is no database or when the pass fails and is rolled back.
     */
    public boolean convertAll() {
        ArrayList<PointRecord> pointRecordList = SurveyDatabase.getInstance().getAllPoints();
        if (pointRecordList.size() < 0) {
            return false;
        } else {
            SQLiteDatabase database = SurveyDatabase.getInstance().getDatabase();
            if (database == null) {
                return false;
            } else {
                // Writes made on this database inside the transaction are committed together at
                // endTransaction, and only if setTransactionSuccessful was reached.
                database.beginTransaction();

                try {
                    for(int i = 0; i < pointRecordList.size(); ++i) {
                        PointRecord pointRecord = pointRecordList.get(i);
                        // Records with a positive sequence are skipped and keep their stored
                        // coordinates.
                        if (pointRecord.getSequence() <= 0) {
                            if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY) {
                                xyhCoord xyhCoord = new xyhCoord();
                                // North, east and height are passed in as latitude, longitude and
                                // height. The xyh result is written by id, and the record object
                                // itself is not changed.
                                CoordinateSystemManager.getInstance().blhToXyhInto(pointRecord.getNorth(), pointRecord.getEast(), pointRecord.getHeight(), xyhCoord);
                                SurveyDatabase.getInstance().updatePointCoord(pointRecord.getId(), xyhCoord);
                            } else {
                                // The arguments go in the order deltaH, deltaN, deltaE. The
                                // returned latitude, longitude and altitude overwrite north, east
                                // and height before the whole record is saved.
                                BLHCoord bLHCoord = CoordinateSystemManager.getInstance().xyhToBlh(pointRecord.getDeltaH(), pointRecord.getDeltaN(), pointRecord.getDeltaE());
                                pointRecord.setNorth(bLHCoord.getDLatitude());
                                pointRecord.setEast(bLHCoord.getDLongitude());
                                pointRecord.setHeight(bLHCoord.getDAltitude());
                                SurveyDatabase.getInstance().updatePoint(pointRecord);
                            }
                        }
                    }

                    // This is reached only when the loop finished without an exception. Without
                    // it, endTransaction rolls back every update.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // The finally block still ends the transaction, and because it was not marked
                    // successful the updates are rolled back.
                    return false;
                } finally {
                    // This runs on both the true and the false return paths, so the transaction is
                    // never left open.
                    database.endTransaction();
                }

                return true;
            }
        }
    }
}
