/*
 * Shows one merchant's position on a Baidu map and lets the user start driving navigation from the
 * device's last known address to that merchant. initView reads the merchant from the "merchant"
 * intent extra. initListener then inflates the layout, binds the views and registers the
 * map-loaded callback and the location button, and each of these reads that merchant. The shared
 * LocationManager is taken in initView, started in afterInit after the permission screen is
 * launched, and stopped in onDestroy. The navigation item reads whatever address the manager last
 * recorded.
 */
package com.qualedex.myapplication.ui.merchant;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Address;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.navigation.LocationManager;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;
import com.qualedex.myapplication.util.BaiduMapHelper;

/**
 * 商家路线抵达
 */
public class MerchantMapRouteActivity extends BaseActivity {

    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private TextView locationButton;
    private TextView merchantNameView;
    private TextView merchantAddressView;

    /**
     * Set only from the "merchant" extra. The map callback, the navigation item and the name and
     * address views all use it without a null check, so the extra must be present.
     */
    private Merchant merchant;
    /**
     * Shared instance. Its last address is read only when the navigation item is picked, and the
     * reference is cleared in onDestroy after stopLocation.
     */
    private LocationManager locationManager;

    @Override
    protected void initView() {
        locationManager = LocationManager.getInstance(this);
        merchant = (Merchant) getIntent().getSerializableExtra("merchant");
    }

    @Override
    protected void initData() {
        setTitleLayout("导航");
    }

    @Override
    protected void initListener() {
        // The layout is inflated here rather than in initView, so every findViewById below depends
        // on this call coming first.
        setContentView(R.layout.activity_merchant_map_route);

        mapView = (TextureMapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();

        // The marker is added only after the map reports it has loaded. It has an empty title and
        // uses the merchant's fields converted by parseLatLng.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LatLng latLng = BaiduMapHelper.parseLatLng(merchant.getLatitude(), merchant.getLongitude());
                BaiduMapHelper.showRouteMarker(activity, baiduMap,
                        new BaiduMapHelper.MarkerInfo(latLng, R.drawable.icon_location, ""), false);
            }
        });

        locationButton = (TextView) findViewById(R.id.btn_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialog sheet = new ActionSheetDialog(activity);
                sheet.addItem("用百度导航", ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Address address = locationManager.getLastAddress();
                        // With no recorded address, the start falls back to latitude 0, longitude
                        // 0 and an empty label, and navigation is still launched toward the
                        // merchant.
                        if (address == null) {
                            address = new Address();
                            address.setLatitude(0);
                            address.setLongitude(0);
                            address.setAddress("");
                        }
                        // The device position is passed as returned by LocationManager. Only the
                        // merchant's coordinates go through parseLatLng.
                        LatLng startLatLng = new LatLng(address.getLatitude(),
                                address.getLongitude());
                        LatLng endLatLng = BaiduMapHelper.parseLatLng(merchant.getLatitude(),
                                merchant.getLongitude());
                        // Both endpoints go to the helper with their address text as labels and
                        // the "driving" mode string.
                        BaiduMapHelper.startNavigation(activity, startLatLng,
                                address.getAddress(), endLatLng,
                                merchant.getAddress(), "driving");
                    }
                });
                sheet.show();
            }
        });

        merchantNameView = (TextView) findViewById(R.id.tv_merchant_name);
        merchantAddressView = (TextView) findViewById(R.id.tv_merchant_address);

        merchantNameView.setText(merchant.getTitle());
        merchantAddressView.setText(merchant.getAddress());
    }

    @Override
    protected void afterInit() {
        // Asked once when the screen opens: asking in onStart would ask again each time the
        // permission screen closes, without end.
        PermissionsActivity.start(this, true, 200, Manifest.permission.ACCESS_FINE_LOCATION);
        // The callback body is empty, so updates do nothing here. The address is only pulled on
        // demand through getLastAddress.
        locationManager.startLocation();
        locationManager.setCallback(new LocationManager.AddressCallback() {
            @Override
            public void onAddressChanged(Address address) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates started in afterInit before the reference is dropped.
        locationManager.stopLocation();
        locationManager = null;
    }
}
