// Stand-in for Play services' location request; the stand-in client takes every GPS fix.
package com.google.android.gms.location;

public final class LocationRequest {

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
