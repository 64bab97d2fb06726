package com.pellatec.survey.map;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * The online map's tiles for osmdroid: the satellite or road layer of the tile server, 256-pixel
 * tiles at zoom levels 0 to 19, fetched by x, y and zoom.
 */
public class GoogleTileSource extends OnlineTileSourceBase {
    public static final String SATELLITE_TILE = "https://mt0.google.com/vt/lyrs=s&hl=zh-CN";
    public static final String ROAD_TILE = "https://mt0.google.com/vt/lyrs=m&hl=zh-CN";

    public GoogleTileSource(String name, String baseUrl) {
        super(name, 0, 19, 256, ".png", new String[]{baseUrl});
    }

    @Override
    public String getTileURLString(long mapTileIndex) {
        return getBaseUrl() + "&x=" + MapTileIndex.getX(mapTileIndex) + "&y=" + MapTileIndex.getY(mapTileIndex) + "&z=" + MapTileIndex.getZoom(mapTileIndex);
    }
}
