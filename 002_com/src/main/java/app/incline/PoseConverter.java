/*
 * Turns one GNSS pose record into the solver's input type, runs it through a single shared
 * position solver with a pole height, and writes the derived angles and corrections back into the
 * same record. toInclineData copies fifteen values field by field: pitch, roll, rotation, and the
 * x, y and z of the gyro, accelerometer and both magnetometers. computePose calls it, then the
 * solver, then computeAzimuth. The stationary and magnetic-interference flags are read from the
 * same solver instance right after Position.
 */
package app.incline;

import com.pellatec.parse.GnssPoseSensorData;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_PosePosition;
import library.geoposition.Incline_PoseSensorData;

public class PoseConverter {

    /**
     * Shared by every static method here; computePose asks it for flags after Position, so both
     * steps must use this one instance.
     */
    private static CInclinePosition positionSolver = new CInclinePosition();

    public static Incline_PoseSensorData toInclineData(GnssPoseSensorData rTK950Data) {
        Incline_PoseSensorData inclineData = new Incline_PoseSensorData();
        inclineData.setPitch(rTK950Data.getDPitch());
        inclineData.setRoll(rTK950Data.getDRoll());
        inclineData.setRot(rTK950Data.getDRot());
        inclineData.setGyro_x(rTK950Data.getDGyro_x());
        inclineData.setGyro_y(rTK950Data.getDGyro_y());
        inclineData.setGyro_z(rTK950Data.getDGyro_z());
        inclineData.setAcc_x(rTK950Data.getDAcc_x());
        inclineData.setAcc_y(rTK950Data.getDAcc_y());
        inclineData.setAcc_z(rTK950Data.getDAcc_z());
        inclineData.setMag_x(rTK950Data.getDMag_x());
        inclineData.setMag_y(rTK950Data.getDMag_y());
        inclineData.setMag_z(rTK950Data.getDMag_z());
        inclineData.setMag_x_2(rTK950Data.getDMag_x_2());
        inclineData.setMag_y_2(rTK950Data.getDMag_y_2());
        inclineData.setMag_z_2(rTK950Data.getDMag_z_2());
        return inclineData;
    }

    /**
     * Changes the argument itself and returns it.
     */
    public static GnssPoseSensorData computePose(GnssPoseSensorData sensorData, double poleHeight) {

        Incline_PoseSensorData inclineData = toInclineData(sensorData);

        Incline_PosePosition result = positionSolver.Position(inclineData, poleHeight);

        // Inclination is 90 minus the solver's pole-to-horizontal angle, so a pole angle of 90
        // gives 0 and 80 gives 10.
        double inclineAngle = 90 - positionSolver.GetAngleofPoletoHorizontal(sensorData.getDPitch(), sensorData.getDRoll());
        double azimuth = computeAzimuth(sensorData.getDPitch(), sensorData.getDRoll(), result.getYaw());

        sensorData.setDInclineAngle(inclineAngle);
        sensorData.setDAzimuthAngle(azimuth);

        // The flag is only ever set here, never cleared, so a record that arrives already flagged
        // gets the results copied even when x or y reaches 10 in magnitude. Example: x = 3.2 and y
        // = -9.9 pass; y = -10.0 fails.
        if (Math.abs(result.getx()) < 10.0 && Math.abs(result.gety()) < 10.0) {
            sensorData.setBIsCalculateOK(true);
        }

        if (sensorData.getBIsCalculateOK()) {
            sensorData.setDYaw(result.getYaw());
            sensorData.setDYaw_2(result.getYaw_2());
            sensorData.setDYaw_Y(result.getYaw_Y());
            sensorData.setDCorrect_x(result.getx());
            sensorData.setDCorrect_y(result.gety());
            sensorData.setDCorrect_h(result.geth());

            sensorData.setBIsStationary(positionSolver.IsStationary());
            sensorData.setBIsMagneticInterference(positionSolver.IsMagneticInterference());
        }

        return sensorData;
    }


    /**
     * Shifts the solver's projected pole angle by 180 and wraps negatives once: 30 becomes -150
     * and then 210, while 200 becomes 20. Values less than 1e-6 below zero are not wrapped and
     * stay as tiny negatives.
     */
    public static double computeAzimuth(double pitch, double roll, double mYaw) {
        double azi = positionSolver.GetAngleofPoleProject(pitch, roll, mYaw);
        azi -= 180;
        if (azi < -1e-6) {
            azi += 360;
        }
        return azi;
    }
}
