// Stand-in for Play services' location callback.
package P5;

import com.google.android.gms.location.LocationResult;

public abstract class h_2 {

    public abstract void onLocationResult(LocationResult locationResult);
}
