/*
 * Launches Baidu Map navigation and draws single markers on a map view. startNavigation checks
 * that the map app is installed and that each endpoint has a coordinate or a name. It then builds
 * an intent URI, parses it, and starts it only if some activity resolves it. showRouteMarker turns
 * a MarkerInfo into a marker whose icon is a view built by createMarkerView and rendered in
 * createMarkerOptions, then centres the map on it. parseLatLng and isValidLatLng check coordinates
 * before they reach the map.
 */
package com.qualedex.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.qualedex.myapplication.R;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 百度地图帮助类
 */
public class BaiduMapHelper {

    /**
     * 启动百度地图导航(Native)
     */
    public static void startNavigation(Context context, LatLng sourceLatLng, String sourceName,
                                       LatLng destinationLatLng, String destinationName, String mode) {
        boolean isInstallByBaiduMap;
        // A version of 0 from getBaiduMapVersion is taken to mean the app is not installed.
        isInstallByBaiduMap = OpenClientUtil.getBaiduMapVersion(context) != 0;
        if (!isInstallByBaiduMap) {
            Toast.makeText(context, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG).show();
            return;
        }
        // Each endpoint needs a coordinate or a name; either alone is enough, and when both are
        // given they are joined with "|".
        if (null == sourceLatLng && TextUtils.isEmpty(sourceName)) {
            Toast.makeText(context, "路径规划起始地为空！", Toast.LENGTH_LONG).show();
            return;
        }

        if (null == destinationLatLng && TextUtils.isEmpty(destinationName)) {
            Toast.makeText(context, "路径规划目的地为空！", Toast.LENGTH_LONG).show();
            return;
        }

        StringBuffer sb = new StringBuffer("intent://map/direction?").append("origin=");
        if (sourceLatLng != null) {
            sb.append("latlng:").append(sourceLatLng.latitude).append(",").append(sourceLatLng.longitude);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            if (sourceLatLng != null) {
                sb.append("|");
            }
            sb.append("name:").append(sourceName);
        }
        sb.append("&destination=");
        if (destinationLatLng != null) {
            sb.append("latlng:").append(destinationLatLng.latitude).append(",").append(destinationLatLng.longitude);
        }
        if (!TextUtils.isEmpty(destinationName)) {
            if (destinationLatLng != null) {
                sb.append("|");
            }
            sb.append("name:").append(destinationName);
        }
        sb.append("&mode=").append(mode).append("&src=人人快递").append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        Intent intent = null;
        // A malformed URI is logged and ends the method without any toast.
        try {
            intent = Intent.parseUri(sb.toString(), 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (intent != null) {
            // Checking resolution first avoids the ActivityNotFoundException startActivity would
            // throw when nothing matches; the user gets a toast instead.
            if (baiduMapCanResolveIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean baiduMapCanResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities accepting the DEFAULT category, the ones
        // startActivity can launch; a single match is enough.
        List<ResolveInfo> activities = packageManager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Describes one marker: position, icon resource, optional title, and an index that stays 0
     * until setIndex is called and is later stored on the drawn marker.
     */
    public static class MarkerInfo implements Serializable{
        private LatLng position;
        private int icon;
        private String title;
        private int index;

        public MarkerInfo(LatLng position, int icon, String title) {
            this.position = position;
            this.icon = icon;
            this.title = title;
        }

        public LatLng getPosition() {
            return position;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Does nothing for a null map or a position isValidLatLng rejects. With clearPreMarker true,
     * every overlay on the map is removed first, not only earlier markers.
     */
    public static void showRouteMarker(Context context, BaiduMap aMap, MarkerInfo info, boolean clearPreMarker) {
        if (aMap == null || !isValidLatLng(info.getPosition())) {
            return;
        }
        if (clearPreMarker) {
            aMap.clear();
        }

        MarkerOptions options = createMarkerOptions(context, info.getPosition(), info.getIcon(), info.getTitle());
        Marker marker = (Marker) aMap.addOverlay(options);
        // The index goes into the marker's extra info under the key "index" so it can be read back
        // from the Marker later.
        Bundle bundle = new Bundle();
        bundle.putInt("index", info.getIndex());
        marker.setExtraInfo(bundle);

        // Each call animates to the marker's position at the fixed zoom level 16.
        MapStatus mapStatus = new MapStatus.Builder()
                .target(info.getPosition())
                .zoom(16) // 地图缩放级别
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        aMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 创建地图覆盖物
     */
    public static MarkerOptions createMarkerOptions(Context context, LatLng position, int iconRes, String title) {
        // fromView renders the inflated view into a bitmap, so the marker shows a snapshot and
        // later changes to the view do not reach the map.
        View view = createMarkerView(context, iconRes, title);
        MarkerOptions options = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromView(view))
                .visible(true)
                .draggable(false);
        return options;
    }

    /**
     * 创建地图浮标View
     */
    public static View createMarkerView(Context context, int iconRes, String title) {
        // Inflated with no parent, so the root's layout params are not applied; the whole title
        // area is hidden when the title is empty.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
        View mapTitleLayout = view.findViewById(R.id.layout_title);
        TextView mapTitleTextView = (TextView) view.findViewById(R.id.tv_title);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);

        iconImageView.setImageResource(iconRes);
        if (!TextUtils.isEmpty(title)) {
            mapTitleTextView.setText(title);
            mapTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mapTitleLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 解析经纬度字符串
     */
    public static LatLng parseLatLng(String latitude, String longitude) {
        // Returns null for a null string (NullPointerException) or non-numeric text such as "abc"
        // (NumberFormatException); "30.5" and "114.3" give LatLng(30.5, 114.3).
        double la = 0, lon = 0;
        try {
            la = Double.valueOf(latitude);
            lon = Double.valueOf(longitude);
            return new LatLng(la, lon);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否有效经纬度坐标
     */
    public static boolean isValidLatLng(LatLng latLng) {
        // Only strictly positive latitude and longitude count as valid, which rejects the unset
        // 0,0 and all southern or western positions; a null latLng is not valid.
        if (latLng != null && latLng.latitude > 0 && latLng.longitude > 0) {
            return true;
        }
        return false;
    }
}
