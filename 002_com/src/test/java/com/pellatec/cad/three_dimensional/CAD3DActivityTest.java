/*
 * Checks that the 3D view's camera bounds cover both a CAD polyline and a survey point of a newly
 * created project. The 3D screen is started from the intent that the CAD screen's 3D button sends.
 * The project is created before the drawing is loaded and the point inserted, since CadDrawing and
 * SurveyDatabase are reached through singletons.
 */
package com.pellatec.cad.three_dimensional;

import android.content.Intent;

import com.pellatec.base.PointType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.activity.CADFunctionActivity;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CAD3DActivityTest {

    /**
     * Maps north to x, east to y and elevation to z.
     */
    private static Point3D at(double north, double east, double elevation) {
        Point3D p = new Point3D();
        p.x = north;
        p.y = east;
        p.z = elevation;
        return p;
    }

    /** The 3D view opened from the CAD screen frames the drawing and the project's points together. */
    @Test
    public void modelSpansDrawingAndPoints() {
        GeoConvertClient.init(RuntimeEnvironment.getApplication());
        CADFunctionActivity cad = Robolectric.buildActivity(CADFunctionActivity.class).setup().get();
        // A name from nanoTime gives each run a project that does not exist yet.
        assertTrue(ProjectManager.getInstance().createProject("cad3d" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        CadDrawing drawing = CadDrawing.getInstance();
        drawing.loadFromDatabase();
        // Two matched vertices and a commit make one polyline from (100,200,10) to (150,260,12).
        drawing.startEntity(EntityType.ENTITY_TYPE_CAD_POLYLINE);
        drawing.currentEntityMatches(at(100, 200, 10));
        drawing.currentEntityMatches(at(150, 260, 12));
        drawing.commitEntity();
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setPointType(PointType.POINT_TYPE_SURVEY);
        // The expected bounds below place deltaH on the north axis, deltaN on east and deltaE on
        // elevation.
        point.setDeltaH(90);
        point.setDeltaN(230);
        point.setDeltaE(15);
        assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);

        assertTrue(cad.findViewById(R.id.button_3d).performClick());
        Intent open = shadowOf(cad).getNextStartedActivity();
        CAD3DActivity view = Robolectric.buildActivity(CAD3DActivity.class, open).setup().get();

        CameraState bounds = view.cameraState;
        // Min and max of north, east and elevation: north 90 (the point's deltaH) to 150
        // (polyline), east 200 to 260 (the point's 230 falls inside), elevation 10 (polyline) to
        // 15 (the point's deltaE).
        assertArrayEquals(new double[] {90, 150, 200, 260, 10, 15}, new double[] {bounds.rotationX[0], bounds.rotationY[0],
                bounds.rotationZ[0], bounds.offsetX[0], bounds.offsetY[0], bounds.offsetZ[0]}, 1e-9);
    }
}
