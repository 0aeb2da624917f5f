/*
 * Robolectric tests that set up a device through shadows, start one collector and read back what
 * it cached. A null read means nothing was written, and CollectorExecutionManager shows whether
 * the collector reported finishing. Fixes that arrive later go through deliver, so their callbacks
 * run before the assertions. The advertising ID tests poll, because that collector caches from
 * another thread.
 */
package sale.clear.behavior.android.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.helpers.MapHelper;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final LocationManager mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    private final ShadowLocationManager mLocationManager = shadowOf(mManager);

    private String cached(String key) {
        return cached(VariablesCache.CACHE_FILE, key);
    }

    private String cached(String file, String key) {
        // Gives null when the key is absent, which the tests use to show that nothing was written.
        return mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(mContext.getPackageManager()).installPackage(playServices);
    }

    /**
     * Longitude is always -46.63, so fixes differ only in provider, latitude and time.
     */
    private static Location fix(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(-46.63);
        location.setTime(time);
        return location;
    }

    // A fix that arrives after start, delivered on the main looper.
    private void deliver(Location location) {
        mLocationManager.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantFineWithGps() {
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Grants coarse location only, so SDKPermissions.locationGranted is false, then disables GPS
     * and enables network. lastFix becomes the network's last known fix, and null means there is
     * none.
     */
    private void coarseOnlyWithNetwork(Location lastFix) {
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        mLocationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lastFix);
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void systemCollectorCachesDeviceFactsAndFinishes() {
        // Set explicitly, so the Manufacturer and Model assertions prove that the collector reads
        // these values and not defaults.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");

        new SystemCollector(mContext).start();

        assertEquals(Build.VERSION.RELEASE, cached("OsVersion"));
        // The fr-rCA qualifier gives the locale fr_CA, so the language code is fr; the expected
        // country name is taken from Locale.CANADA and not typed in.
        assertEquals("fr", cached("LanguageCode"));
        assertEquals(Locale.CANADA.getDisplayCountry(), cached("DisplayCountry"));
        assertEquals("7.0.0", cached("SDKVersion"));
        assertEquals("Acme", cached("Manufacturer"));
        assertEquals("A1", cached("Model"));
        assertEquals(Build.USER, cached("BuildUser"));
        assertEquals(Build.HARDWARE, cached("BuildHardware"));
        assertEquals("Android", cached("Platform"));
        assertTrue(CollectorExecutionManager.isFinished(SystemCollector.class));
    }

    @Test
    public void statusCollectorCachesGrantAndPlayServicesStatusBothWays() {
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new StatusCollector(mContext).start();
        // With coarse only, LocationGranted is 0. PlayServicesStatus caches the helper's code, so
        // 1 here means SERVICE_MISSING, not yes.
        assertEquals("0", cached("LocationGranted"));
        assertEquals("1", cached("PlayServicesStatus"));

        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        installPlayServices();
        new StatusCollector(mContext).start();
        // A second start overwrites the same keys: fine location gives 1, and the installed
        // package gives SUCCESS, cached as 0.
        assertEquals("1", cached("LocationGranted"));
        assertEquals("0", cached("PlayServicesStatus"));
    }

    // Starts the collector and waits, bounded, until its thread has cached a new ID and reported.
    private String startAdvertisingIdCollector() {
        // The ID cached before start, so a value left by an earlier run in the same test is not
        // taken for the new one.
        String before = cached(VariablesCache.CACHE_TRACK_FILE, "AdvertisingID");
        new AdvertisingIDCollector(mContext).start();
        // A limit of five seconds in nanoseconds; when it passes, the loop ends, and the assertion
        // below fails if no finish was reported.
        long deadline = System.nanoTime() + 5_000_000_000L;
        String id = before;
        // Polls while no ID is cached, while the ID is still the old one, or while the finish is
        // unreported. In the second pass of the generated-ID test the finish mark is left over
        // from the first pass, so only a changed ID ends the wait.
        while ((id == null || id.equals(before) || !CollectorExecutionManager.isFinished(AdvertisingIDCollector.class))
                && System.nanoTime() < deadline) {
            Thread.yield();
            id = cached(VariablesCache.CACHE_TRACK_FILE, "AdvertisingID");
        }
        assertTrue(CollectorExecutionManager.isFinished(AdvertisingIDCollector.class));
        return id;
    }

    @Test
    public void advertisingIdCollectorCachesIdAndLimitFlag() {
        String id = "38400000-8cf0-11bd-b23e-10b96e40000d";
        // The AdvertisingIdClient here reads advertising_id, and a limit_ad_tracking of 1 makes
        // its flag true. The flag is cached as the text true in the main file, while the ID goes
        // to the track file.
        Settings.Secure.putString(mContext.getContentResolver(), "advertising_id", id);
        Settings.Secure.putInt(mContext.getContentResolver(), "limit_ad_tracking", 1);

        assertEquals(id, startAdvertisingIdCollector());
        assertEquals("true", cached("limitedTrackID"));
    }

    @Test
    public void advertisingIdCollectorGeneratesIdForZeroedOrMissingId() {
        // With no ID the AdvertisingIdClient here throws IOException; both inputs are expected to
        // yield a generated ID.
        for (String deviceId : new String[]{"00000000-0000-0000-0000-000000000000", null}) {
            Settings.Secure.putString(mContext.getContentResolver(), "advertising_id", deviceId);

            String id = startAdvertisingIdCollector();

            // The ID serves as the assertion message, so a failure shows its value. A generated ID
            // starts with 999 and is 35 characters long.
            assertTrue(id, id.startsWith("999"));
            assertEquals(35, id.length());
            assertNull(cached("limitedTrackID"));
        }
    }

    @Test
    public void mapHelperHoldsOneUnmodifiableEntry() {
        Map map = MapHelper.of("k", "v");

        assertEquals(Collections.singletonMap("k", "v"), map);
        assertThrows(UnsupportedOperationException.class, () -> map.put("x", "y"));
    }

    @Test
    public void geolocationCachesLastGpsFixThenLaterUpdates() {
        grantFineWithGps();
        mLocationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, -23.55, 1000));

        // The last known GPS fix is cached during start itself, and the finish is reported before
        // any update arrives.
        new GeolocationCollector(mContext).start();

        assertEquals("gps", cached("LocationP"));
        assertEquals("-23.55", cached("LocationLat"));
        assertEquals("-46.63", cached("LocationLot"));
        assertEquals("1000", cached("LocationTM"));
        assertEquals("false", cached("LocationMK"));
        assertTrue(CollectorExecutionManager.isFinished(GeolocationCollector.class));

        deliver(fix(LocationManager.GPS_PROVIDER, -22.90, 60000));
        // A later fix overwrites the earlier one, and -22.90 is cached as -22.9, the way Java
        // prints that double.
        assertEquals("-22.9", cached("LocationLat"));
    }

    @Test
    public void geolocationWithoutLastFixTakesTheFusedClientsFirstFix() {
        grantFineWithGps();

        GeolocationCollector collector = new GeolocationCollector(mContext);
        collector.start();
        assertNull(cached("LocationLat"));
        // Leaves only the fused client's callback to deliver the fix.
        mManager.removeUpdates(collector);

        // The fused client here wraps this GPS fix in a LocationResult for the collector's
        // callback, which caches it.
        deliver(fix(LocationManager.GPS_PROVIDER, -23.55, 1000));
        assertEquals("-23.55", cached("LocationLat"));
    }

    @Test
    public void geolocationCachesLocationDisabledOrTheNetworkFixWithoutFinePermission() {
        mLocationManager.setLocationEnabled(false);
        new GeolocationCollector(mContext).start();
        // With location off, start caches LocationDisabled as 1 and no coordinates.
        assertEquals("1", cached("LocationDisabled"));
        assertNull(cached("LocationLat"));

        mLocationManager.setLocationEnabled(true);
        coarseOnlyWithNetwork(fix(LocationManager.NETWORK_PROVIDER, -23.55, 1000));
        new GeolocationCollector(mContext).start();
        // With coarse only and a last network fix, the cached provider is network instead of GPS.
        assertEquals("network", cached("LocationP"));
        assertEquals("-23.55", cached("LocationLat"));

        // Without a last network fix, the next one.
        mLocationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        new GeolocationCollector(mContext).start();
        deliver(fix(LocationManager.NETWORK_PROVIDER, -22.90, 60000));
        // The delivered fix overwrites the -23.55 cached by the previous start.
        assertEquals("-22.9", cached("LocationLat"));
    }

    @Test
    public void networkLocationCachesLastNetworkFixWithoutPlayServices() {
        coarseOnlyWithNetwork(fix(LocationManager.NETWORK_PROVIDER, -23.55, 1000));

        new NetworkLocationCollector(mContext).start();

        // Without Play services, start caches the last network fix under the Net-prefixed keys and
        // reports finishing at once.
        assertEquals("network", cached("NetLocationP"));
        assertEquals("-23.55", cached("NetLocationLat"));
        assertEquals("-46.63", cached("NetLocationLot"));
        assertEquals("1000", cached("NetLocationTM"));
        assertTrue(CollectorExecutionManager.isFinished(NetworkLocationCollector.class));
    }

    @Test
    public void networkLocationTakesAnUpdateUntilStopped() {
        coarseOnlyWithNetwork(null);
        NetworkLocationCollector collector = new NetworkLocationCollector(mContext);
        collector.start();
        assertNull(cached("NetLocationLat"));

        deliver(fix(LocationManager.NETWORK_PROVIDER, -22.90, 60000));
        assertEquals("-22.9", cached("NetLocationLat"));

        collector.stop();
        // stop must unregister every listener that start added, leaving the shadow's list empty.
        assertTrue(mLocationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void networkLocationDoesNothingWithPlayServices() {
        coarseOnlyWithNetwork(fix(LocationManager.NETWORK_PROVIDER, -23.55, 1000));
        // With Play services installed the collector skips its work, so even the last network fix
        // is not cached.
        installPlayServices();

        new NetworkLocationCollector(mContext).start();

        assertNull(cached("NetLocationLat"));
    }
}
