/*
 * Turns accelerometer and magnetometer readings into a compass heading for the activity. Each
 * event replaces whichever of the two stored vectors it carries, then both are combined through
 * SensorManager into a rotation matrix and an orientation. The negated azimuth in degrees goes to
 * the activity's compassOffset, to the stakeout compass when a stake result exists and the compass
 * is visible, and to drawPanel as a 0–360 heading. The azimuth is passed on with every event, but
 * drawPanel redraws are limited by shouldUpdate, which keeps lastUpdateMillis between calls.
 */
package com.pellatec.survey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class CompassSensorListener implements SensorEventListener {
    final int filterSize;
    float[] gravityValues;
    float[] geomagneticValues;
    /**
     * Smallest gap between two redraws, in milliseconds.
     */
    final long minIntervalMillis;
    /**
     * Starting at 0 makes the first shouldUpdate call pass, because any current clock value is far
     * more than 200 ms past it.
     */
    long lastUpdateMillis;
    final UFOStakeoutActivity activity;

    CompassSensorListener(UFOStakeoutActivity activity) {
        this.filterSize = 5;
        this.minIntervalMillis = 200;
        this.lastUpdateMillis = 0;
        this.gravityValues = new float[3];
        this.geomagneticValues = new float[3];
        this.activity = activity;
    }

    // Limits redraws to one per minIntervalMillis
    private boolean shouldUpdate() {
        long currentTimeMillis = System.currentTimeMillis();
        if(currentTimeMillis - this.lastUpdateMillis < this.minIntervalMillis) {
            return false;
        }

        this.lastUpdateMillis = currentTimeMillis;
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float sensorAzimuth;
        float zero = 0;
        // Values are copied because the framework may reuse the event's array.
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            this.gravityValues = event.values.clone();
        }
        else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            this.geomagneticValues = event.values.clone();
        }

        float[] inR = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrix(inR, null, this.gravityValues, this.geomagneticValues);
        SensorManager.getOrientation(inR, orientation);
        // orientation[0] is the azimuth in radians, from -π to π. It is stored negated in degrees,
        // so an azimuth of 30° gives an offset of -30.
        this.activity.compassOffset = 0 - ((float)Math.toDegrees(orientation[0]));
        if(this.activity.stakeResult != null && this.activity.stakeoutCompass != null && this.activity.stakeoutCompass.getVisibility() == android.view.View.VISIBLE) {
            this.activity.stakeoutCompass.setState(((float)this.activity.stakeResult.getAzimuth()), this.activity.stakeResult.getDistance(), this.activity.compassOffset);
        }

        // Negating again recovers the azimuth in -180..180, and negative values are shifted by
        // 360. For example, -90 becomes 270.
        float azimuth = 0 - this.activity.compassOffset;
        if(azimuth < zero) {
            sensorAzimuth = azimuth + 360;
        }
        else {
            sensorAzimuth = azimuth;
        }

        this.activity.drawPanel.setSensorAzimuth(sensorAzimuth);
        // The heading is set on every event above; only the invalidate call is throttled.
        if(this.shouldUpdate()) {
            this.activity.drawPanel.invalidate();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
