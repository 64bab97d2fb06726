/*
 * Drives a Baidu map through the MapAdapter interface, centering or moving the view from GPS
 * latitude/longitude or from project plane coordinates. Before any coordinate becomes the map
 * target, the SDK's CoordinateConverter converts it from the GPS type. After centering, the ground
 * distance per pixel is recomputed and stored in the shared ScreenTransform singleton. getMaxZoom
 * supplies both the zoom ceiling and the reference level for that scale correction.
 */
package com.pellatec.survey.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import app.gesture.ScreenTransform;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;

//百度地图适配类
public class BaiduMapAdapter extends MapAdapter {
    /**
     * Stays null when the constructor receives null or an object that is not a BaiduMap;
     * getMaxZoom then reports 0.
     */
    private BaiduMap baiduMap = null;
    public BaiduMapAdapter(Object mapObject) {
        super(mapObject);
        // A failed cast throws ClassCastException, which is caught here, so construction still
        // succeeds with no map attached.
        try{
            baiduMap = (BaiduMap)mapObject;
        }catch (Exception e)
        {
            baiduMap = null;
        }
    }

    /**
     * Caps the SDK maximum at 21. For example, an SDK maximum of 22 yields 21, while 20 stays 20.
     */
    @Override
    public float getMaxZoom() {
        if(baiduMap == null)
            return 0.0f;
        else
            return Math.min(21,baiduMap.getMaxZoomLevel());
    }


    @Override
    public boolean centerAt(double Latitude,double Longitude){
        // The current zoom is read first and reused in the new status, so recentering keeps the
        // zoom level.
        MapStatus mapStatus= baiduMap.getMapStatus();
        float zoom = mapStatus.zoom;
        LatLng gpsLatLng = new LatLng(Latitude, Longitude);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsLatLng);
        LatLng mapLatLng = converter.convert();
        MapStatus newStatus = new MapStatus.Builder().target(mapLatLng).zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newStatus);
        baiduMap.setMapStatus(mapStatusUpdate);

        // The scale is the larger of two values: the horizontal and the vertical ground distance
        // per pixel. These come from projecting the top-left, top-right and bottom-left screen
        // corners to map coordinates and dividing the corner-to-corner distances by the screen
        // width and height.
        Double nScale=0.0;
        float maxZoom = getMaxZoom();
        if(zoom == maxZoom){
            if(baiduMap.getProjection() == null)
                return false;
            LatLng bottomLeft=baiduMap.getProjection().fromScreenLocation(new Point(0, ScreenTransform.getInstance().getScreenSize().height())); //计算左下角地理坐标
            LatLng topRight=baiduMap.getProjection().fromScreenLocation(new Point(ScreenTransform.getInstance().getScreenSize().width(),0));//计算右上角地理坐标
            LatLng topLeft=baiduMap.getProjection().fromScreenLocation(new Point(0,0));
            double perx=DistanceUtil.getDistance(topLeft,topRight)/ScreenTransform.getInstance().getScreenSize().width();
            double pery=DistanceUtil.getDistance(topLeft,bottomLeft)/ScreenTransform.getInstance().getScreenSize().height();
            nScale =(perx>pery)?perx:pery;
        }
        else{
            if(baiduMap.getProjection() == null)
                return false;
            LatLng bottomLeft=baiduMap.getProjection().fromScreenLocation(new Point(0, ScreenTransform.getInstance().getScreenSize().height())); //计算左下角地理坐标
            LatLng topRight=baiduMap.getProjection().fromScreenLocation(new Point(ScreenTransform.getInstance().getScreenSize().width(),0));//计算右上角地理坐标
            LatLng topLeft=baiduMap.getProjection().fromScreenLocation(new Point(0,0));
            double perx=DistanceUtil.getDistance(topLeft,topRight)/ScreenTransform.getInstance().getScreenSize().width();
            double pery=DistanceUtil.getDistance(topLeft,bottomLeft)/ScreenTransform.getInstance().getScreenSize().height();
            // Below the maximum zoom, the per-pixel distance is multiplied by 2^(zoom - maxZoom).
            // For example, zoom 19 with maxZoom 21 gives a factor of 0.25, so 2 per pixel becomes
            // 0.5.
            nScale =(perx>pery)?perx*Math.pow(2, zoom-maxZoom):pery*Math.pow(2, zoom-maxZoom);
        }

        // If the projection is unavailable, the method returns false before reaching this line and
        // the previous scale in ScreenTransform stays.
        ScreenTransform.getInstance().setScale(nScale);

        return true;
    }

    @Override
    public void moveTo(xyhCoord xyhcoord,float zoom) {
        xyhCoord tempxyh = xyhcoord;
        // Converts plane x, y, h through the project coordinate system to latitude and longitude,
        // then treats them as GPS coordinates just as centerAt does. Unlike centerAt, it applies
        // the given zoom and does not recompute the scale.
        BLHCoord tempblh = CoordinateSystemManager.getInstance().xyhToBlh(tempxyh.getDx(),tempxyh.getDy(),tempxyh.getDh());
        LatLng gpsLatLng = new LatLng(tempblh.getDLatitude(), tempblh.getDLongitude());
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsLatLng);
        LatLng mapLatLng = converter.convert();
        MapStatus mapStatus= baiduMap.getMapStatus();

        MapStatus newStatus = new MapStatus.Builder().target(mapLatLng).zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
    }
}
