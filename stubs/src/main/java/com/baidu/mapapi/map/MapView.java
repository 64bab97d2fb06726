package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map view (a map renderer: outside code, not served): a plain view that
 * draws no map; its BaiduMap keeps the map's status for the view's size.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    boolean scaleControlShown = true;
    boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }
}
