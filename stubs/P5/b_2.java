// Plain stand-in for Play services' fused location client: it takes the device's GPS fixes from
// LocationManager on the given looper and hands each to the callback in a LocationResult.
package P5;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;

public class b_2 {

    private final LocationManager mLocationManager;

    b_2(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void e(LocationRequest request, h_2 callback, Looper looper) {
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location))),
                looper);
    }
}
