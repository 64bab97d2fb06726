package com.pellatec.cad;

import com.pellatec.roadlib.tagStakeResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArcElementTest {

    private static Point3D at(double north, double east) {
        Point3D p = new Point3D();
        p.x = north;
        p.y = east;
        return p;
    }

    /** An arc picked by centre, start and end point keeps its angles as imported arcs do: its outline and length agree. */
    @Test
    public void pickedArcRunsFromStartToEndPoint() {
        ArcElement arc = new ArcElement();
        arc.addElement(at(100, 200));
        arc.addElement(at(110, 200));
        arc.addElement(at(100, 210));
        Point3D first = (Point3D) arc.getParent().getElement(0);
        Point3D last = (Point3D) arc.getParent().getElement(arc.getParent().size() - 1);
        assertEquals(110, first.x, 1e-6);
        assertEquals(200, first.y, 1e-6);
        assertEquals(100, last.x, 1e-6);
        assertEquals(210, last.y, 1e-6);
        // From north round by west and south to east: three quarters of the circle.
        assertEquals(15 * Math.PI, arc.getMinOffset(), 1e-6);
        assertEquals(arc.getMinOffset(), ((CadPolylineEntity) arc.getParent()).getMinOffset(), 0.01);
    }

    /** A point inside an arc that starts east of north is staked to the arc. */
    @Test
    public void pointInsideNorthEastArcIsStaked() {
        ArcElement arc = new ArcElement();
        arc.addElement(at(100, 200));
        arc.addElement(at(100, 210));
        arc.addElement(at(110, 200));
        tagStakeResult result = new tagStakeResult();
        double d = 8 / Math.sqrt(2);
        assertTrue(arc.fillStakeResult(100 + d, 200 + d, 0, result));
        assertEquals(2, result.getOffset(), 1e-6);
        assertEquals(2.5 * Math.PI, result.getMileage(), 1e-6);
    }

    /** A point on the circle but outside the sweep is as far from the arc as its nearer end. */
    @Test
    public void pointOutsideSweepIsMeasuredToNearerEnd() {
        ArcElement arc = new ArcElement();
        arc.addElement(at(100, 200));
        arc.addElement(at(100, 210));
        arc.addElement(at(110, 200));
        assertEquals(Math.sqrt(200), arc.distanceTo(at(90, 200)), 1e-6);
    }
}
