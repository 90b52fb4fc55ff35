/*
 * Checks that BluetoothHelper.requestPermissions asks for permissions in stages and returns true
 * only once every permission needed at the current API level is held. Each call either returns
 * true without a request, or returns false after one request with code 1414. The tests grant
 * permissions between calls to move through the stages, and fake SDK_INT to reach the older API
 * levels.
 */
package com.example.smartbowlib;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {
    private static final String[] LOCATION = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    private static final String[] BLUETOOTH_API_31 = {BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE, BLUETOOTH_CONNECT};

    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh
     * Activity that holds no permissions.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void assertRequested(String[] permissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1414, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void asksForLocationThenBluetoothThenHoldsAll() {
        assertFalse(BluetoothHelper.requestPermissions(activity));
        assertRequested(LOCATION);

        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        assertFalse(BluetoothHelper.requestPermissions(activity));
        assertRequested(BLUETOOTH_API_31);

        // This is kept so the third call can be shown to make no new request.
        PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(BLUETOOTH_API_31);
        assertTrue(BluetoothHelper.requestPermissions(activity));
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void olderApis() {
        // SDK_INT is a static field changed by reflection, so restoring it in finally keeps the
        // faked level from leaking into other tests when an assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            assertTrue(BluetoothHelper.requestPermissions(activity));
            assertNull(shadowOf(activity).getLastRequestedPermission());

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            shadowOf(activity.getApplication()).grantPermissions(LOCATION);
            assertFalse(BluetoothHelper.requestPermissions(activity));
            assertRequested(new String[]{BLUETOOTH, BLUETOOTH_ADMIN});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
