/*
 * Checks GPSTool.getAddress, which returns the country, admin area and locality for the device's
 * last known position, or null. It asks for the location permissions with code 1415 when they are
 * missing. When GPS is off, it opens the location settings screen with code 1001 and still
 * answers. The helpers grant permissions, switch the GPS provider and plant a last-known fix
 * before each call.
 */
package com.example.smartbowlib;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GPSToolTest {
    /**
     * Each test gets a new Activity, so permissions granted in one test never carry into another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

    private void holdPermissions(boolean gpsOn) {
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
    }

    private void lastKnownAt(double latitude, double longitude) {
        // Only the passive provider gets a fix here, and the tests rely on getAddress finding it
        // there.
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
    }

    @Test
    public void findsTheAddressNearAKnownPlace() {
        holdPermissions(true);
        lastKnownAt(31.32, 121.47); // about 10 km from Shanghai
        assertArrayEquals(new String[]{"China", "Shanghai", "Shanghai"}, GPSTool.getAddress(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void asksForLocationPermissionWhenMissing() {
        // No permissions are granted in this test, so getAddress must return null and request
        // them, with fine location listed first.
        lastKnownAt(31.32, 121.47);
        assertNull(GPSTool.getAddress(activity));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1415, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void opensLocationSettingsWithGpsOffAndStillAnswers() {
        holdPermissions(false);
        lastKnownAt(48.86, 2.35);
        assertArrayEquals(new String[]{"France", "Île-de-France", "Paris"}, GPSTool.getAddress(activity));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(1001, started.requestCode);
    }

    @Test
    public void nullWithoutLocationOrAddress() {
        holdPermissions(true);
        // No last-known fix has been set yet.
        assertNull(GPSTool.getAddress(activity));
        // The geocoder these tests run against answers only within 50 km of a few listed cities,
        // so this fix yields no address and getAddress returns null.
        lastKnownAt(0, -30); // the open Atlantic
        assertNull(GPSTool.getAddress(activity));
    }
}
