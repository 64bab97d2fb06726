/*
 * Orders survey records by ascending plane distance of their dx/dy from a fixed centre; height is
 * ignored, and equal distances compare as 0.
 */
package com.pellatec.survey.record;

import java.util.Comparator;

class DistanceComparator implements Comparator<SurveyPointRecord>{
    final ControlPointRecord owner;
    final double centerX;
    final double centerY;

    DistanceComparator(ControlPointRecord owner,double x,double y){
        this.owner = owner;
        this.centerX = x;
        this.centerY = y;
    }

    @Override
    public int compare(SurveyPointRecord p1, SurveyPointRecord p2) {
        // Squared distances keep the same order as true distances: with centre (0,0), the point
        // (3,4) at 25 sorts ahead of (5,5) at 50.
        double value1 = Math.pow(p1.getXyhCoord().getDx()-centerX, 2)+Math.pow(p1.getXyhCoord().getDy()-centerY, 2);
        double value2 = Math.pow(p2.getXyhCoord().getDx()-centerX, 2)+Math.pow(p2.getXyhCoord().getDy()-centerY, 2);
        if(value1<value2){
            return -1;
        }else if(value1>value2){
            return 1;
        }
        return 0;
    }
}
