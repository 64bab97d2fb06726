/*
 * Routes gestures on the drawing panel to the shared singletons. A pinch steps the map zoom when a
 * map is shown; otherwise it zooms ScreenTransform continuously. A scroll pans both
 * ScreenTransform and the road stakeout map by the same delta. A tap runs two stages in sequence.
 * First it adds a point to an electric survey or selects the drawing element under the tap. Then
 * it does whatever the current WorkModeManager mode calls for. Every tap ends with a panel redraw.
 */
package com.pellatec.survey;

import android.graphics.PointF;

import app.gesture.BaseFormatter;
import app.gesture.ScreenTransform;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.Point3D;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricSurveyTool;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;

class DrawPanelTouchListener extends BaseFormatter {
    final DrawPanelView panel;

    DrawPanelTouchListener(DrawPanelView view) {
        this.panel = view;
    }

    @Override
    public boolean onScale(float x, float y, float scale) {
        // With a map shown, a pinch only steps the zoom level once it passes a threshold
        if (this.panel.map != null) {
            // A scale of 0.6 zooms out one step and 1.6 zooms in one step. A scale of 1.0 changes
            // nothing and returns false.
            double scaleValue = scale;
            if(scaleValue < 0.7) {
                this.panel.zoomOut();
            }
            else if(scaleValue > 1.5) {
                this.panel.zoomIn();
            }
            else {
                return false;
            }
        }
        else {
            // Without a map, the zoom follows the pinch factor exactly, centred on the pinch
            // point.
            ScreenTransform.getInstance().zoomAt(x, y, scale);
        }

        return true;
    }

    @Override
    public void onScroll(float dx, float dy) {
        ScreenTransform.getInstance().panBy(dx, dy);
        RoadStakeout.getInstance().panMap(dx, dy);
    }

    @Override
    public void onTap(float x, float y) {
        if(ElectricSurveyTool.getInstance().isInElectricSurvey()) {
            CadPoint point = null;
            int type = 0;
            // Electric-line points are tried before project points, so a line point wins where
            // both lie under the tap.
            point = ElectricLineStakeout.getInstance().findItemAtPoint(new PointF(x, y));
            // type is 1 for a point of the electric line, 0 for a project point
            if(point != null) {
                type = 1;
            }
            else {
                point = StakeoutManager.getInstance().pickPointAt(new PointF(x, y));
                type = 0;
            }

            // point is null when neither lookup hits, and addPoint is still called with it.
            ElectricSurveyTool.getInstance().addPoint(point, type);
        }
        else {
            // Outside electric survey a tap selects the drawing element under it.
            CadDrawing.getInstance().setSelection(CadDrawing.getInstance().hitTest(new PointF(x, y)));
        }

        // This stage runs after the selection stage above. In point stakeout mode, a tap therefore
        // both changes the drawing selection and picks the stakeout point.
        if(WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
            CadPoint pickedPoint = StakeoutManager.getInstance().pickPointAt(new PointF(x, y));
            if(pickedPoint != null) {
                StakeoutManager.getInstance().selectPoint(pickedPoint);
            }
        }
        else if(WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_LINE
                && !LineStakeoutManager.getInstance().isRunning()) {
            int index = LineStakeoutManager.getInstance().findItemAt(new PointF(x, y));
            if(index != -1) {
                LineStakeoutManager.getInstance().setSelectedIndex(index);
            }
        }
        else if(WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_OBJECT
                && !StakeoutController.getInstance().isActive()) {
            ElementRef hitElement = CadDrawing.getInstance().hitTest(new PointF(x, y));
            if(hitElement != null && hitElement.element != null) {
                StakeoutController.getInstance().setTarget(hitElement.element);
            }

            CadDrawing.getInstance().clearSelection();
        }
        else {
            // In every other mode, the 3D position under the tap is reported, but only if a
            // listener is registered and the hit test finds a point.
            if(this.panel.positionListener != null) {
                Point3D point = StakeoutManager.getInstance().hitTestAt(new PointF(x, y));
                if(point != null) {
                    this.panel.positionListener.onPositionChanged(point.x, point.y, point.z);
                }
            }
        }

        this.panel.invalidate();
    }

    @Override
    public void onGestureEnd() {
    }

    @Override
    public void onDoubleTap(float x, float y) {
    }
}
