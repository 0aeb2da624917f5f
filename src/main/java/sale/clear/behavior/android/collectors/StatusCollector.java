/*
 * Records two status values in the inherited variables cache: whether location permission is
 * granted, as a bit string, and the Play services status code as a string. Each write runs through
 * Invoke.secureRun, so a failure in one does not block the other. Unlike the sibling collectors,
 * it never calls collectFinished.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.permissions.SDKPermissions;
import sale.clear.behavior.android.helpers.ConverterHelper;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.helpers.PlayServicesHelper;

public class StatusCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public StatusCollector(Context context) {
        super(context);
        mContext = context;
    }

    private void addGPSPermission() {
        addCache("LocationGranted", ConverterHelper.ToBitString(SDKPermissions.locationGranted(mContext)));
    }

    private void playServicesStatus()
    {
        addCache("PlayServicesStatus", String.valueOf(PlayServicesHelper.checkGooglePlayServices(mContext)));
    }

    @Override
    public void start() {
        Invoke.secureRun(this::addGPSPermission);
        Invoke.secureRun(this::playServicesStatus);
    }

}
