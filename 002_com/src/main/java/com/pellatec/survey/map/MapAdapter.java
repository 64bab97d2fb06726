/*
 * Declares the map operations needed from a map SDK and shares one zoom calculation among the
 * implementations. calcZoomForScale starts from each subclass's getMaxZoom and writes the matching
 * resolution into the ScreenTransform singleton as a side effect.
 */
package com.pellatec.survey.map;

import app.gesture.ScreenTransform;
import com.pellatec.coordconvert.xyhCoord;

/***
 * 本类的功能是获取要实现的地图函数对应的百度地图版本以及osm类地图版本
 */
public  abstract class  MapAdapter {

    /**
     * The map object is ignored here; each subclass casts it and keeps its own reference.
     */
    public MapAdapter(Object mapObject){

    }

    public abstract float getMaxZoom();

    public  abstract  boolean centerAt(double Latitude,double Longitude);

    public  abstract  void moveTo(xyhCoord xyhcoord,float zoom);

    /**
     * Steps down k levels from the maximum zoom, where the ratio mapscale/mapResolution falls in
     * (1.25·2^(k-1), 1.25·2^k], and stores mapResolution·2^k. For example, with maximum 22,
     * resolution 0.1 and scale 0.6, the ratio 6 gives k=3, zoom 19 and stored resolution 0.8. A
     * ratio at or below 1.25 keeps the maximum zoom; a ratio above 320, or NaN, gives k=9.
     */
    public float calcZoomForScale(double mapscale,double mapResolution){
        float retZoom=getMaxZoom();
        if(mapscale<=1.25*mapResolution){
            // 保持最大缩放级别
        }else if(mapscale>1.25*mapResolution&&mapscale<=2.5*mapResolution){
            retZoom=retZoom-1;
            mapResolution=2.0*mapResolution;
        }else if(mapscale>2.5*mapResolution&&mapscale<=5.0*mapResolution){
            retZoom=retZoom-2;
            mapResolution=4.0*mapResolution;
        }else if(mapscale>5.0*mapResolution&&mapscale<=10.0*mapResolution){
            retZoom=retZoom-3;
            mapResolution=8.0*mapResolution;
        }else if(mapscale>10.0*mapResolution&&mapscale<=20.0*mapResolution){
            retZoom=retZoom-4;
            mapResolution=16.0*mapResolution;
        }else if(mapscale>20.0*mapResolution&&mapscale<=40.0*mapResolution){
            retZoom=retZoom-5;
            mapResolution=32.0*mapResolution;
        }else if(mapscale>40.0*mapResolution&&mapscale<=80.0*mapResolution){
            retZoom=retZoom-6;
            mapResolution=64.0*mapResolution;
        }else if(mapscale>80.0*mapResolution&&mapscale<=160.0*mapResolution){
            retZoom=retZoom-7;
            mapResolution=128.0*mapResolution;
        }else if(mapscale>160.0*mapResolution&&mapscale<=320.0*mapResolution){
            retZoom=retZoom-8;
            mapResolution=256.0*mapResolution;
        }else {
            retZoom=retZoom-9;
            mapResolution=512.0*mapResolution;
        }
        ScreenTransform.getInstance().setResolution(mapResolution);
        return retZoom;
    }
}
