// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers added to it and the last map status
// it was given; nothing is drawn. TextureMapView reports it loaded once attached to a window.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private MapStatus mapStatus;
    private OnMapLoadedCallback onMapLoadedCallback;

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    void onLoaded() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    public void clear() {
        markers.clear();
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    /**
     * Null until animateMapStatus is first called, unlike Baidu's map, which always has a status.
     */
    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
