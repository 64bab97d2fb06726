/*
 * Drives an osmdroid MapView through the MapAdapter interface, centering or moving the view on
 * latitude/longitude or on project plane coordinates. After centering, the ground distance per
 * pixel is recomputed and stored in the ScreenTransform singleton. In satellite mode the
 * coordinates go to the map unchanged; in every other mode they first pass through
 * CoordinateTransform.toLatLng. When the current zoom is 10 or lower, centerAt replaces it with a
 * level from calcZoomForScale, which also updates the stored resolution.
 */
package com.pellatec.survey.map;

import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.NetworkMapMode;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.SystemConfig;
import com.google.android.gms.maps.model.LatLng;

import app.gesture.ScreenTransform;
import com.pellatec.survey.CoordinateTransform;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class OsmMapAdapter extends MapAdapter {
    /**
     * Null when the constructor receives null or something other than a MapView. In that case
     * centerAt returns false, moveTo returns at once, and getMaxZoom returns 0.
     */
    private MapView mapView = null;
    public OsmMapAdapter(Object mapObject) {
        super(mapObject);
        try{
            mapView = (MapView)mapObject;
        }catch (Exception e)
        {
            mapView = null;
        }
    }

    /**
     * Returns a fixed 22 whenever a map view is attached, so calcZoomForScale yields levels 13 to
     * 22 for this map.
     */
    @Override
    public float getMaxZoom() {
        if(mapView == null)
            return 0.0f;
        else
            return 22.0f;
    }

    @Override
    public boolean centerAt(double Latitude,double Longitude){
        if(mapView == null)
            return false;

        // A current zoom of 10 or less is replaced by the level calcZoomForScale derives from the
        // scale distance and resolution held in ScreenTransform. For example, a ratio of 3 between
        // them gives 22 - 2 = 20.
        float currentZoom=(float)mapView.getProjection().getZoomLevel();
        if(currentZoom<=10)
            currentZoom =calcZoomForScale(ScreenTransform.getInstance().getScaleDistance(),ScreenTransform.getInstance().getScaleResolution());
        IMapController controller = mapView.getController();
        controller.setZoom(currentZoom);
        // Satellite mode uses the latitude and longitude as given, while other modes convert them
        // first. The same input can therefore land on different map points depending on the
        // configured mode.
        if(SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_SATELLITE) {
            GeoPoint startPoint = new GeoPoint(Latitude, Longitude);
            controller.setCenter(startPoint);
        }
        else{
            LatLng tmplatLng = CoordinateTransform.toLatLng(Latitude, Longitude);
            GeoPoint startPoint = new GeoPoint(tmplatLng.latitude, tmplatLng.longitude);
            controller.setCenter(startPoint);
        }


        // The scale is the larger of the horizontal and vertical distance per pixel. Each is
        // measured by GeoUtils.geodeticDistance between screen corners projected back to latitude
        // and longitude. Any exception while projecting or measuring makes the method return
        // false, leaving the stored scale unchanged.
        Double nScale=0.0;
        float maxZoom = getMaxZoom();
        if(currentZoom == maxZoom)
        {
            if(mapView.getProjection() == null)
                return false;
            IGeoPoint bottomLeft;
            IGeoPoint topRight;
            IGeoPoint topLeft;
            BLHCoord bottomLeftBlh;
            BLHCoord topRightBlh;
            BLHCoord topLeftBlh;
            double perx = 0;
            double pery = 0;
            try{
                bottomLeft=mapView.getProjection().fromPixels(0,ScreenTransform.getInstance().getScreenSize().height());
                topRight = mapView.getProjection().fromPixels(ScreenTransform.getInstance().getScreenSize().width(),0);
                topLeft = mapView.getProjection().fromPixels(0,0);
                bottomLeftBlh=new BLHCoord();
                bottomLeftBlh.setDLatitude(bottomLeft.getLatitude());
                bottomLeftBlh.setDLongitude(bottomLeft.getLongitude());
                topLeftBlh=new BLHCoord();
                topLeftBlh.setDLatitude(topLeft.getLatitude());
                topLeftBlh.setDLongitude(topLeft.getLongitude());
                topRightBlh=new BLHCoord();
                topRightBlh.setDLatitude(topRight.getLatitude());
                topRightBlh.setDLongitude(topRight.getLongitude());
                perx=GeoUtils.geodeticDistance(topRightBlh, topLeftBlh, true)/ScreenTransform.getInstance().getScreenSize().width();
                pery=GeoUtils.geodeticDistance(bottomLeftBlh, topLeftBlh, true)/ScreenTransform.getInstance().getScreenSize().height();
                nScale =(perx>pery)?perx:pery;
            }
            catch (Exception e){
                return false;
            }

        }
        else{
            if(mapView.getProjection() == null)
                return false;
            IGeoPoint bottomLeft;
            IGeoPoint topRight;
            IGeoPoint topLeft;
            BLHCoord bottomLeftBlh;
            BLHCoord topRightBlh;
            BLHCoord topLeftBlh;
            double perx = 0;
            double pery = 0;
            try{
                bottomLeft=mapView.getProjection().fromPixels(0,ScreenTransform.getInstance().getScreenSize().height());
                topRight = mapView.getProjection().fromPixels(ScreenTransform.getInstance().getScreenSize().width(),0);
                topLeft = mapView.getProjection().fromPixels(0,0);
                bottomLeftBlh=new BLHCoord();
                bottomLeftBlh.setDLatitude(bottomLeft.getLatitude());
                bottomLeftBlh.setDLongitude(bottomLeft.getLongitude());
                topLeftBlh=new BLHCoord();
                topLeftBlh.setDLatitude(topLeft.getLatitude());
                topLeftBlh.setDLongitude(topLeft.getLongitude());
                topRightBlh=new BLHCoord();
                topRightBlh.setDLatitude(topRight.getLatitude());
                topRightBlh.setDLongitude(topRight.getLongitude());
                perx=GeoUtils.geodeticDistance(topRightBlh, topLeftBlh, true)/ScreenTransform.getInstance().getScreenSize().width();
                pery=GeoUtils.geodeticDistance(bottomLeftBlh, topLeftBlh, true)/ScreenTransform.getInstance().getScreenSize().height();
                // Below the maximum zoom, the per-pixel distance is scaled by 2^(currentZoom -
                // maxZoom). For example, zoom 20 with maximum 22 multiplies it by 0.25.
                nScale =(perx>pery)?perx*Math.pow(2, currentZoom-maxZoom):pery*Math.pow(2, currentZoom-maxZoom);
            }
            catch (Exception e){
                return false;
            }
        }
        // A scale whose magnitude is 0.001 or less is rejected and reported as failure, leaving
        // the previous scale in ScreenTransform.
        if(Math.abs(nScale)>0.001){
            ScreenTransform.getInstance().setScale(nScale);
        }else
            return false;

        return true;

    }

    @Override
    public void moveTo(xyhCoord xyhcoord, float zoom) {
        if(mapView == null)
            return;
        xyhCoord tempxyh = xyhcoord;
        // Converts plane x, y, h through the project coordinate system to latitude and longitude,
        // then applies the same satellite/other-mode rule as centerAt. The given zoom is set
        // before centering, and the scale is not recomputed.
        BLHCoord tempblh = CoordinateSystemManager.getInstance().xyhToBlh(tempxyh.getDx(), tempxyh.getDy(), tempxyh.getDh());
        IMapController controller = mapView.getController();
        controller.setZoom(zoom);
        if(SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_SATELLITE){
            GeoPoint startPoint = new GeoPoint(tempblh.getDLatitude(),tempblh.getDLongitude());
            controller.setCenter(startPoint);
        }else{
            LatLng templlg=CoordinateTransform.toLatLng(tempblh.getDLatitude(),tempblh.getDLongitude());
            GeoPoint startPoint = new GeoPoint(templlg.latitude,templlg.longitude);
            controller.setCenter(startPoint);
        }

    }
}
