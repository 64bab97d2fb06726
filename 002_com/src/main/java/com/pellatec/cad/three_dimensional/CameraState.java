/*
 * Holds a camera pose as three rotations, three offsets and a zoom factor. It can overwrite one
 * state from another and test two states for exact equality.
 */
package com.pellatec.cad.three_dimensional;

public class CameraState {
    /**
     * Each value lives in a one-element array, so any code holding the array reference sees later
     * writes to element 0.
     */
    public double[] rotationX = new double[1];
    public double[] rotationY = new double[1];
    public double[] rotationZ = new double[1];
    public double[] offsetX = new double[1];
    public double[] offsetY = new double[1];
    public double[] offsetZ = new double[1];

    public float zoom = 1;

    /**
     * Writes element 0 of each array rather than replacing the arrays, so array references taken
     * earlier stay live. A null source leaves this state unchanged.
     */
    public void copyFrom(CameraState cameraState){
        if(cameraState == null){
            return;
        }
        rotationX[0] = cameraState.rotationX[0];
        rotationY[0] = cameraState.rotationY[0];
        rotationZ[0] = cameraState.rotationZ[0];
        offsetX[0] = cameraState.offsetX[0];
        offsetY[0] = cameraState.offsetY[0];
        offsetZ[0] = cameraState.offsetZ[0];
        zoom = cameraState.zoom;
    }
    /**
     * Compares with plain ==, with no tolerance, and a null argument gives false.
     */
    public boolean isSameAs(CameraState cameraState){
        if(cameraState == null){
            return false;
        }
        if((rotationX[0] == cameraState.rotationX[0])
                && (rotationY[0] == cameraState.rotationY[0])
                && (rotationZ[0] == cameraState.rotationZ[0])
                && (offsetX[0] == cameraState.offsetX[0])
                && (offsetY[0] == cameraState.offsetY[0])
                && (offsetZ[0] == cameraState.offsetZ[0])){
            return zoom == cameraState.zoom;
        }
        return false;
    }
}
