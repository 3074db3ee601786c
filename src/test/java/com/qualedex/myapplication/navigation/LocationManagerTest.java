package com.qualedex.myapplication.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.model.Address;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The manager's next fix reads the last known GPS location set here, so call this before the
     * fix it should produce.
     */
    private void moveTo(double latitude, double longitude) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    /** The next fix comes one scan span (30 s) later; a second of real time passes between fixes. */
    private void nextFix() throws InterruptedException {
        // Real time passes as well as looper time. Either way the 2.2 km jump is too fast: 2200 m
        // over 1.1 s is about 2000 m/s, and over 30 s about 73 m/s, both above 50. The 11 m step
        // is about 10 m/s over 1.1 s.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /**
     * The first fix is kept; a fix that would mean moving faster than 50 m/s from the last kept one
     * is dropped, a plausible one is kept.
     */
    @Test
    public void dropsFixesFartherThanFiftyMetresASecond() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = LocationManager.getInstance(app);
        moveTo(30.0, 120.0);
        manager.startLocation();
        // Runs the first fix, which is posted to the main looper; without it there is no last
        // address yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.0, manager.getLastAddress().getLatitude(), 1e-9);

        // 0.02 degrees of latitude is about 2.2 km, at roughly 111 km per degree.
        moveTo(30.02, 120.0);   // about 2.2 km away
        nextFix();
        assertEquals(30.0, manager.getLastAddress().getLatitude(), 1e-9);

        // Measured from the last kept fix at 30.0, not from the dropped one.
        moveTo(30.0001, 120.0); // about 11 m away
        nextFix();
        assertEquals(30.0001, manager.getLastAddress().getLatitude(), 1e-9);
        manager.stopLocation();
    }

    /** Listeners hear only of kept fixes, with their coordinates; a dropped one is not passed on. */
    @Test
    public void tellsListenersOnlyOfKeptFixes() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = LocationManager.getInstance(app);
        List<Double> heard = new ArrayList<>();
        manager.setCallback(address -> heard.add(address.getLatitude()));
        moveTo(30.0, 120.0);
        manager.startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        moveTo(30.02, 120.0);   // about 2.2 km away: dropped
        nextFix();
        manager.stopLocation();
        // Only the first fix reaches the listener; the dropped fix adds nothing.
        assertEquals(Arrays.asList(30.0), heard);
    }

    /** The last kept fix outlives the process: a new start answers with it before any fix. */
    @Test
    public void keepsLastFixAcrossRestart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(30.0, 120.0);
        LocationManager.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager.getInstance(app).stopLocation();

        // Clearing the private static "instance" field by reflection makes the next getInstance
        // build a new manager. That manager can only know the fix from storage. The field name
        // must match the class.
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Address address = LocationManager.getInstance(app).getLastAddress();
        assertEquals(30.0, address.getLatitude(), 1e-9);
        assertEquals(120.0, address.getLongitude(), 1e-9);
    }
}
