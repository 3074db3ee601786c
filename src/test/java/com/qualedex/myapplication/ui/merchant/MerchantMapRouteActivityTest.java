/*
 * Tests the merchant route screen in two ways. One test starts it from the first merchant row's 导航
 * button and checks the permission request, the map marker and camera, and the intent handed to
 * Baidu's map app. The other starts it with a hand-built Merchant that has only a title and
 * address. installBaiduMap registers that app's package, plus an activity that accepts bdapp: VIEW
 * intents, in Robolectric's package manager so the screen has a target for the route. The phone's
 * position is the last known GPS fix set on the shadow LocationManager.
 */
package com.qualedex.myapplication.ui.merchant;

import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.rows;
import static com.qualedex.myapplication.Screens.tapInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 导航 from a merchant row: merchant 2001 stands at 28.371,121.386; the phone is at 28.3,121.3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MerchantMapRouteActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** Baidu's map app, installed and answering its bdapp: Intents. */
    private static void installBaiduMap(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.baidu.BaiduMap";
        info.versionCode = 900;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // A package alone has no activity. Registering this component and its ACTION_VIEW/DEFAULT
        // filter for the bdapp scheme lets the navigation intent resolve to it. The activity is
        // added before its filter.
        ComponentName map = new ComponentName(info.packageName, "com.baidu.BaiduMap.MapActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("bdapp");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(map, filter);
    }

    /**
     * The screen asks for the location permission, marks the merchant on the map, and 用百度导航
     * hands a driving route from the phone's position to the merchant to Baidu's map app.
     */
    @Test
    public void showsMerchantAndHandsRouteToBaiduMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting the permission and setting a last-known fix before the screen starts gives it
        // the origin used in the route.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.3);
        here.setLongitude(121.3);
        // The fix is set for GPS_PROVIDER. Its 28.3,121.3 appears as the origin in the navigation
        // URI checked below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        installBaiduMap(app);

        loadFilterMenus();
        MerchantListActivity merchants = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        AppTestRule.settle();
        // rows collects the rows that contain btn_location, and the first one is clicked. The
        // intent the list starts is then used to build the route activity, so the real hand-off
        // between the screens is tested.
        rows((ViewGroup) merchants.findViewById(R.id.xRecyclerView), R.id.btn_location).get(0)
                .findViewById(R.id.btn_location).performClick();
        Intent route = shadowOf(merchants).getNextStartedActivity();

        MerchantMapRouteActivity activity = Robolectric.buildActivity(MerchantMapRouteActivity.class, route).setup().get();
        AppTestRule.settle();
        // Even with the permission already granted, the screen starts PermissionsActivity asking
        // for ACCESS_FINE_LOCATION only.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                ask.getStringArrayExtra("permissions"));

        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.mapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        // The single marker's latitude and the camera target's longitude are compared with a 1e-9
        // tolerance against the merchant's 28.371 and 121.386.
        assertEquals(28.371, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(121.386, map.getMapStatus().target.longitude, 1e-9);

        activity.findViewById(R.id.btn_location).performClick();
        tapInDialog("用百度导航");
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The intent is pinned to Baidu's package. The URI puts the origin as latlng, then the
        // destination as latlng plus the address as its name, then mode=driving. startsWith allows
        // further parameters after these.
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        assertTrue(navigation.getDataString().startsWith("bdapp://map/direction?origin=latlng:28.3,121.3"
                + "&destination=latlng:28.371,121.386|name:温岭市城东街道鞋业园区8号&mode=driving"));
    }

    /** A merchant without coordinates gets no marker, and the route goes to its address by name. */
    @Test
    public void routesToMerchantWithoutCoordinatesByAddress() {
        Context app = RuntimeEnvironment.getApplication();
        installBaiduMap(app);
        // The Merchant carries a title and an address but no coordinates, and travels to the
        // screen as the merchant extra.
        Merchant merchant = new Merchant();
        merchant.setTitle("无坐标鞋厂");
        merchant.setAddress("温岭市城东街道");
        Intent intent = new Intent(app, MerchantMapRouteActivity.class).putExtra("merchant", merchant);

        MerchantMapRouteActivity activity = Robolectric.buildActivity(MerchantMapRouteActivity.class, intent).setup().get();
        AppTestRule.settle();
        // With no coordinates, nothing is placed on the map.
        assertEquals(0, ((TextureMapView) activity.findViewById(R.id.mapView)).getMap().getMarkers().size());

        activity.findViewById(R.id.btn_location).performClick();
        tapInDialog("用百度导航");
        // The destination holds only name: with the address. contains is used because this test
        // sets no location, so the origin part is not checked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .contains("&destination=name:温岭市城东街道&mode=driving"));
    }
}
