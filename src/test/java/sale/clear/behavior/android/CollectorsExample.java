/*
 * Steps run in a set order: permissions, providers, packages and settings come before start,
 * because the collectors read them when started. The fix is simulated after start, so that
 * listeners are registered, and the looper drain and the bounded wait come before printing, since
 * fix callbacks and the advertising ID arrive later.
 */
package sale.clear.behavior.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.AdvertisingIDCollector;
import sale.clear.behavior.android.collectors.Collector;
import sale.clear.behavior.android.collectors.GeolocationCollector;
import sale.clear.behavior.android.collectors.NetworkLocationCollector;
import sale.clear.behavior.android.collectors.StatusCollector;
import sale.clear.behavior.android.collectors.SystemCollector;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

/**
 * The library's example, started by name only (see the README): Robolectric is the device, set up
 * from the system properties location, adid, fine and playServices; then it runs every collector
 * as a caller would and prints both cache files.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectorsExample {

    @Test
    public void run() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Fine location is on unless the property is exactly false: with no property fine is
        // granted, and -Dfine=false leaves coarse only.
        boolean fine = !"false".equals(System.getProperty("fine"));

        // The device's part.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without fine location the network provider is enabled instead, the coarse-only set-up in
        // which the tests show the collectors caching network fixes.
        if (fine) shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        else shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A package under the Play services name makes PlayServicesHelper report SUCCESS, after
        // which NetworkLocationCollector caches nothing; -DplayServices=false leaves the package
        // out.
        if (!"false".equals(System.getProperty("playServices"))) {
            PackageInfo playServices = new PackageInfo();
            playServices.packageName = "com.google.android.gms";
            shadowOf(context.getPackageManager()).installPackage(playServices);
        }
        // Without -Dadid this stores null, and the tests show that a generated ID beginning with
        // 999 is then cached instead.
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", System.getProperty("adid"));

        // The caller's part.
        GeolocationCollector geolocation = new GeolocationCollector(context);
        NetworkLocationCollector networkLocation = new NetworkLocationCollector(context);
        for (Collector collector : new Collector[]{new SystemCollector(context), new StatusCollector(context),
                new AdvertisingIDCollector(context), geolocation, networkLocation}) {
            collector.start();
        }
        String location = System.getProperty("location");
        if (location != null) {
            // The property holds latitude,longitude, so -Dlocation=-23.55,-46.63 gives latitude
            // -23.55 and longitude -46.63. A value without a comma throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            String[] latitudeLongitude = location.split(",");
            Location fix = new Location(fine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(latitudeLongitude[0]));
            fix.setLongitude(Double.parseDouble(latitudeLongitude[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
        }
        // Idling the main looper runs the queued location callbacks, so the fix is cached before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 100 times 50 ms, about 5 seconds, for the advertising ID collector to
        // report, and stops early once it has. Past the limit the run goes on and prints whatever
        // has been cached.
        for (int i = 0; i < 100 && !CollectorExecutionManager.isFinished(AdvertisingIDCollector.class); i++) {
            Thread.sleep(50);
        }
        // stop releases the listeners registered at start, so no later fix writes to the cache.
        geolocation.stop();
        networkLocation.stop();

        print(context, VariablesCache.CACHE_FILE);
        print(context, VariablesCache.CACHE_TRACK_FILE);
    }

    private static void print(Context context, String file) {
        System.out.println("[" + file + "]");
        // TreeMap sorts the entries by key, so both files print in a fixed order, one key=value
        // line per entry.
        new TreeMap<>(context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll())
                .forEach((key, value) -> System.out.println(key + "=" + value));
    }
}
