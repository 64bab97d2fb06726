/*
 * Models a ray held as two points. Its bounds and box test work only once both points exist, and
 * the box test treats the signs of the second point as the direction in which the ray runs without
 * end.
 */
package com.pellatec.cad;

import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfRay;

public class CadRay extends CadXLineElement {

    public CadRay(){

    }

    public CadRay (CDxfRay ray) {
        super(ray);
    }

    @Override
    public Point3D getAnchor() {
        return null;
    }

    @Override
    public boolean matchesBox(double minX, double maxX, double minY, double maxY) {
        if(!isComplete()){
            return false;
        }
        // A positive end.x means the ray runs toward larger x, so it can only miss a box lying
        // wholly below its minX. For example, minX 10 against a box maxX of 5 is rejected. Y is
        // handled the same way.
        Point3D end = (Point3D) elements.get(1);
        if(end.x > 0){
            if(this.minX > maxX){
                return false;
            }
        }
        else{
            if(this.maxX < minX){
                return false;
            }
        }
        if(end.y > 0){
            if(this.minY > maxY){
                return false;
            }
        }
        else{
            if(this.maxY < minY){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isComplete() {
        return elements.size() == 2;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_polyline;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_RAY;
    }

    @Override
    protected Point3D getBackwardEnd() {
        if(elements.size() < 1){
            return null;
        }
        return (Point3D) elements.get(0);
    }

    @Override
    protected void updateBounds() {
        // With only one point, the previous bounds are left untouched.
        if(isComplete()){
            computeBounds();
        }
    }
}
