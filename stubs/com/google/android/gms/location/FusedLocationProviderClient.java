// Plain stand-in for Play services' fused location client: it takes the device's GPS fixes from
// LocationManager on the given looper and hands each to the callback in a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Ignores the request and listens to GPS only, unlike Play services, which follows the
        // request's settings.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location))),
                looper);
    }
}
