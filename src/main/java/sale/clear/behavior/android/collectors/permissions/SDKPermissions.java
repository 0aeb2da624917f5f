/*
 * Checks the running process's own fine location grant through Context.checkPermission, using its
 * own pid and uid, and turns the result into a boolean.
 */
package sale.clear.behavior.android.collectors.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public abstract class SDKPermissions {

    // Fine location only; a coarse-only grant counts as not granted.
    public static boolean locationGranted(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
