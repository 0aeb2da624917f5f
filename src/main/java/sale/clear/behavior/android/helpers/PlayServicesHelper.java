/*
 * Decides whether Play services is present by looking its package up in the package manager. A
 * found package gives SUCCESS, a NameNotFoundException gives SERVICE_MISSING, and
 * playServicesAvailable turns that into a boolean.
 */
package sale.clear.behavior.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PlayServicesHelper {

    // Play services' own status codes.
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int checkGooglePlayServices(Context context) {
        try {
            // Only presence is checked: flags 0 ask for no extra data, and any installed version
            // of the package gives SUCCESS.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    public static boolean playServicesAvailable(Context context) {
        return checkGooglePlayServices(context) == SUCCESS;
    }
}
