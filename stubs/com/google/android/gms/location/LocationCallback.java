// Stand-in for Play services' location callback.
package com.google.android.gms.location;

public abstract class LocationCallback {

    /**
     * Abstract here, unlike Play services, where it has an empty default body.
     */
    public abstract void onLocationResult(LocationResult locationResult);
}
