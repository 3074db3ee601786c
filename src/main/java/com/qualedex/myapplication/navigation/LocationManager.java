/*
 * Wraps a Baidu LocationClient in a process-wide singleton that requests a fix every 30 seconds,
 * filters each result and remembers the last kept one. startLocation registers locationListener,
 * configures and starts the client and sets a repeating 30-second alarm broadcast, and
 * stopLocation stops the client and cancels the alarm. For each result the listener accepts GPS,
 * network and offline fixes and rejects a point whose implied speed since the previous kept fix is
 * over 50 m/s. It then stores the address in memory and as JSON in the default SharedPreferences,
 * and notifies the one registered callback. Readers get a new Address built from memory, or the
 * stored JSON when memory holds nothing usable.
 */
package com.qualedex.myapplication.navigation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.qualedex.component.log.Logger;
import com.qualedex.component.phone.DateUtils;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.model.Address;

public class LocationManager {

    private static final String TAG = "RrkdLocationManager";
    private static final String LOCATION_ADDRESS = "location_address";   //定位信息

    private Context context;
    /**
     * Lazily created by getInstance and returned to every later caller.
     */
    private static LocationManager instance;

    private SharedPreferences preferences;
    /**
     * Most recent kept fix. It is null until the first fix kept in this process, and while it is
     * null readers fall back to the stored JSON.
     */
    private Address lastAddress = null;

    /**
     * Set by startAlarm and cleared by cancelAlarm, so null means no alarm is scheduled.
     */
    private PendingIntent pendingIntent;
    /**
     * Guards startLocation and stopLocation, so within one start/stop cycle the listener is
     * registered once and the alarm is set once.
     */
    private boolean started = false;
    private LocationClient locationClient = null;
    /**
     * Wall-clock milliseconds of the last kept fix, which isSpeedValid uses to get the elapsed
     * time.
     */
    private long lastLocationTime;
    private AddressCallback callback;

    public interface AddressCallback {
        void onAddressChanged(Address lastAddress);
    }

    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Location types map to codes 1 to 6. Only GPS (1), network (2) and offline (3) count
            // as success. The failure codes 4 to 6 are set on an address that is then dropped, and
            // any other type leaves the code unset and fails.
            boolean success = false;
            Address address = new Address();
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                Logger.debug(TAG, "gps\u5b9a\u4f4d\u6210\u529f");
                success = true;
                address.setLocationType(1);
            } else {
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Logger.debug(TAG, "\u7f51\u7edc\u5b9a\u4f4d\u6210\u529f:  \u8fd0\u8425\u5546\u4fe1\u606f=" + bdLocation.getOperators());
                    success = true;
                    address.setLocationType(2);
                } else {
                    if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                        Logger.debug(TAG, "\u79bb\u7ebf\u5b9a\u4f4d\u6210\u529f\uff0c\u79bb\u7ebf\u5b9a\u4f4d\u7ed3\u679c\u4e5f\u662f\u6709\u6548\u7684");
                        success = true;
                        address.setLocationType(3);
                    } else {
                        if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                            Logger.debug(TAG, "\u670d\u52a1\u7aef\u7f51\u7edc\u5b9a\u4f4d\u5931\u8d25\uff0c\u53ef\u4ee5\u53cd\u9988IMEI\u53f7\u548c\u5927\u4f53\u5b9a\u4f4d\u65f6\u95f4\u5230loc-bugs@baidu.com\uff0c\u4f1a\u6709\u4eba\u8ffd\u67e5\u539f\u56e0");
                            address.setLocationType(4);
                        } else {
                            if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                Logger.debug(TAG, "\u7f51\u7edc\u4e0d\u540c\u5bfc\u81f4\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u901a\u7545");
                                address.setLocationType(5);
                            } else {
                                if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                    Logger.debug(TAG, "\u65e0\u6cd5\u83b7\u53d6\u6709\u6548\u5b9a\u4f4d\u4f9d\u636e\u5bfc\u81f4\u5b9a\u4f4d\u5931\u8d25\uff0c\u4e00\u822c\u662f\u7531\u4e8e\u624b\u673a\u7684\u539f\u56e0\uff0c\u5904\u4e8e\u98de\u884c\u6a21\u5f0f\u4e0b\u4e00\u822c\u4f1a\u9020\u6210\u8fd9\u79cd\u7ed3\u679c\uff0c\u53ef\u4ee5\u8bd5\u7740\u91cd\u542f\u624b\u673a");
                                    address.setLocationType(6);
                                }
                            }
                        }
                    }
                }
            }

            // When a previous fix exists, a success is kept only if the jump from it passes
            // isSpeedValid. The very first success is kept without that check.
            success = success && (lastAddress != null ? isSpeedValid(
                    new LatLng(lastAddress.getLatitude(), lastAddress.getLongitude()),
                    new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())) : true);
            if (success) {
                // Set before saveAddress so that the next speed check measures from this fix.
                lastLocationTime = System.currentTimeMillis();
                address.setLongitude(bdLocation.getLongitude());
                address.setLatitude(bdLocation.getLatitude());
                address.setProvince(bdLocation.getProvince());
                address.setCity(bdLocation.getCity());
                address.setAddress(bdLocation.getStreet() + bdLocation.getStreetNumber());
                address.setLocationTime(DateUtils.getCurrentTime());
                Logger.debug(TAG, "\u767e\u5ea6\u5b9a\u4f4d\u6210\u529f: lat=" + String.valueOf(bdLocation.getLatitude()) + "  lon=" + String.valueOf(bdLocation.getLongitude()));
                saveAddress(address);
            }

            // The callback fires only for a kept fix, the one getLastAddress returns from now on.
            if (callback != null && success) {
                callback.onAddressChanged(address);
            }
        }
    };

    // 速度超过50米/秒的坐标点视为异常，超过5分钟未定位则不校验
    private boolean isSpeedValid(LatLng latLng1, LatLng latLng2) {
        double distance = DistanceUtil.getDistance(latLng1, latLng2);
        long nowTime = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds, so 10.9 s counts as 10.
        long timeDiff = (nowTime - lastLocationTime) / 1000;
        if (timeDiff > 5 * 60) {
            return true;
        }
        // For example, 600 m after 10 s gives 60 m/s and the point is rejected, while the same
        // distance after 6 minutes returns true above without any speed check.
        double speed = distance / timeDiff;
        if (speed > 50) {
            Logger.debug(TAG, "\u5f02\u5e38\u5750\u6807\u70b9\uff1a\u4e24\u70b9\u65f6\u95f4\u5dee\uff1a" + timeDiff + "   \u4e24\u70b9\u8ddd\u79bb\uff1a" + distance);
            return false;
        }
        return true;
    }

    /**
     * The client is built on the application context. The preferences are the default
     * SharedPreferences for that context.
     */
    private LocationManager(Context context) {
        this.context = context;
        this.locationClient = new LocationClient(context.getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context from the
     * first call is kept and later arguments are ignored.
     */
    public synchronized static LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    /**
     * Schedules an inexact repeating RTC_WAKEUP alarm that fires a broadcast with the action
     * below. It starts now and repeats every second × 1000 ms, so 30 gives 30000 ms. The
     * PendingIntent is kept so that cancelAlarm can cancel it.
     */
    private void startAlarm(long second) {
        Intent intent = new Intent();
        intent.setAction("cn.rrkd.courier.location.alarm_");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long firstTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, second * 1000, pendingIntent);
    }

    private void cancelAlarm() {
        // Cancelling when no alarm is scheduled does nothing.
        if (pendingIntent == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        pendingIntent = null;
    }

    public synchronized void startLocation() {
        // Calls made while the client is already running do nothing, so one run does not register
        // the listener twice.
        if (!started && locationClient != null) {
            Logger.info(TAG, "===============Start Location==========");
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
            option.setCoorType("bd09ll"); //设置返回经纬度坐标类型
            option.setScanSpan(30000);  //设置发起定位请求的间隔
            option.setIsNeedAddress(true);   //设置是否需要地址信息
            option.setProdName("k3");
            option.setOpenGps(true); //设置是否使用gps
            option.setLocationNotify(true);
            option.setIsNeedLocationDescribe(false); //设置是否需要位置语义化结果
            option.setIsNeedLocationPoiList(false); //设置是否需要POI结果
            option.setIgnoreKillProcess(true);
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(true);
            locationClient.registerLocationListener(locationListener); //注册监听函数
            locationClient.setLocOption(option);
            locationClient.start();
            started = true;
            startAlarm(30);  //每30秒发送一次定位广播
        }
    }

    public synchronized void stopLocation() {
        if (started && locationClient != null) {
            Logger.info(TAG, "===============Stop Location==========");
            started = false;
            locationClient.stop();
            cancelAlarm();
        }
    }

    private void saveAddress(Address address) {
        // The first kept fix creates the in-memory object, and later fixes update that same object
        // through clone.
        if (lastAddress == null) {
            lastAddress = new Address(address);
        } else {
            lastAddress.clone(address);
        }
        // The fix is also written as JSON under LOCATION_ADDRESS. apply commits it to disk
        // asynchronously, and readCachedAddress reads it back after a process restart.
        preferences.edit().putString(LOCATION_ADDRESS, JsonUtils.toJson(address)).apply();
    }

    public Address getLastAddress() {
        // Returns a new Address built from the in-memory fix. With no fix in memory it falls back
        // to getCurrentAddress, so it returns null when nothing was ever stored.
        if (lastAddress != null) {
            return new Address(lastAddress);
        }

        return getCurrentAddress();
    }

    public Address getCurrentAddress() {
        // Unlike getLastAddress, this also uses the stored JSON when the in-memory fix has empty
        // address text. The stored copy is read twice, once for the log and once for the result.
        if (lastAddress == null || TextUtils.isEmpty(lastAddress.getAddress())) {
            Logger.debug(TAG, "\u8fd4\u56de\u7f13\u5b58\u5730\u5740:" + readCachedAddress());
            return readCachedAddress();
        }
        Logger.debug(TAG, "\u8fd4\u56de\u5f53\u524d\u5730\u5740:" + lastAddress.toString());
        return new Address(lastAddress);
    }

    private Address readCachedAddress() {
        // A missing key reads as an empty string and yields null.
        String jsonStr = preferences.getString(LOCATION_ADDRESS, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            return JsonUtils.parseObject(jsonStr, Address.class);
        }
        return null;
    }

    /**
     * Only one callback is held, so a new one replaces the old one and null turns notification
     * off.
     */
    public void setCallback(AddressCallback callback) {
        this.callback = callback;
    }
}
