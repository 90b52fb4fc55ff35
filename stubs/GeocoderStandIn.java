/*
 * Stand-in for the device's geocoding service, which Android reaches through
 * android.location.Geocoder and which is not rebuilt here. A Robolectric shadow of Geocoder,
 * registered in src/test/resources/robolectric.properties: it knows a few real places and answers
 * with those within 50 km of the point asked, nearest first.
 */
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {
    private static final float RANGE_METRES = 50000;

    // country, admin area, locality, latitude, longitude
    private static final Object[][] PLACES = {
            {"China", "Shanghai", "Shanghai", 31.2304, 121.4737},
            {"China", "Beijing", "Beijing", 39.9042, 116.4074},
            {"France", "Île-de-France", "Paris", 48.8566, 2.3522},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            Address address = new Address(Locale.getDefault());
            address.setCountryName((String) place[0]);
            address.setAdminArea((String) place[1]);
            address.setLocality((String) place[2]);
            address.setLatitude((Double) place[3]);
            address.setLongitude((Double) place[4]);
            if (metres(latitude, longitude, address) <= RANGE_METRES) {
                found.add(address);
            }
        }
        found.sort(Comparator.comparingDouble(address -> metres(latitude, longitude, address)));
        return new ArrayList<>(found.subList(0, Math.min(maxResults, found.size())));
    }

    private static float metres(double latitude, double longitude, Address address) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), results);
        return results[0];
    }
}
