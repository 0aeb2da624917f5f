/*
 * Fetches the device's advertising identifier on a background thread and stores it, with the
 * limit-ad-tracking flag, in the inherited variables cache. start() only launches the thread, so
 * the values appear later. The finally block reports completion to CollectorExecutionManager in
 * every case: success, an all-zero identifier, or an exception. When no usable identifier is
 * available, a random UUID-based value starting with "999" is stored under the same key.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.log.SDKLog;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class AdvertisingIDCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public AdvertisingIDCollector(Context context) {
        super(context);
        mContext = context;
    }

    private void setVariableLimitedTrackID(Boolean limitedTrackID) {
        addCache("limitedTrackID", String.valueOf(limitedTrackID));
    }

    private void setVariableAdvertisingID(String advertisingID) {
        addCacheTrack("AdvertisingID", advertisingID);
    }

    private void setVariableAdvertisingIDGeneric() {
        String randomAdtID = UUID.randomUUID().toString();
        // substring(3, 35) keeps 32 of the UUID's 36 characters, and prepending "999" gives a
        // 35-character value. limitedTrackID is not written on this path.
        setVariableAdvertisingID("999" + randomAdtID.substring(3, randomAdtID.length() - 1));
    }

    /**
     * Returns true only for a 36-character string made entirely of '0' and '-'. Null or any other
     * length gives false, so a null id takes the else branch and is stored as-is.
     */
    public static boolean isZeroGuid(String guid) {
        if (guid == null || guid.length() != 36) return false;
        for (char c : guid.toCharArray()) {
            if (c != '0' && c != '-') {
                return false;
            }
        }
        return true;
    }

    public void collectAdvertisingID(Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    String id = adInfo.getId();
                    if (isZeroGuid(id)) {
                        setVariableAdvertisingIDGeneric();
                    } else {
                        // The limit-ad-tracking flag is stored only when a real identifier was
                        // returned.
                        setVariableLimitedTrackID(adInfo.isLimitAdTrackingEnabled());
                        setVariableAdvertisingID(id);
                    }
                } catch (Exception e) {
                    SDKLog.e("ADID", e);
                    setVariableAdvertisingIDGeneric();
                } finally {
                    // Runs on every outcome, so the manager always learns this collector has
                    // finished, even after an exception.
                    CollectorExecutionManager.collectFinished(AdvertisingIDCollector.class);
                }
            }
        });
        thread.start();
    }

    @Override
    public void start() {
        try {
            collectAdvertisingID(mContext);
        } catch (Exception ignored) {

        }
    }
}
