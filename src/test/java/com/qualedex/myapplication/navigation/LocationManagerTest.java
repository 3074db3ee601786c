package com.qualedex.myapplication.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.qualedex.myapplication.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private final Context app = RuntimeEnvironment.getApplication();

    private void moveTo(double latitude, double longitude) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    /** The next fix comes one scan span (30 s) later; a second of real time passes between fixes. */
    private void nextFix() throws InterruptedException {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.0, manager.getLastAddress().getLatitude(), 1e-9);

        moveTo(30.02, 120.0);   // about 2.2 km away
        nextFix();
        assertEquals(30.0, manager.getLastAddress().getLatitude(), 1e-9);

        moveTo(30.0001, 120.0); // about 11 m away
        nextFix();
        assertEquals(30.0001, manager.getLastAddress().getLatitude(), 1e-9);
        manager.stopLocation();
    }
}
