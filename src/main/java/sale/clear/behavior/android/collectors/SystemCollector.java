/*
 * Writes the OS version, locale language and country, a fixed SDK version string, device build
 * fields and the platform name into the inherited variables cache. It does all of this
 * synchronously inside start() and then reports completion to CollectorExecutionManager.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class SystemCollector extends VariablesCache implements Collector {
    public SystemCollector(Context context) {
        super(context);
    }

    @Override
    public void start() {
        Invoke.secureRun(() -> addCache("OsVersion", Build.VERSION.RELEASE));
        // Reads the first locale of the system-wide configuration, not the app's own. The locale
        // lookups are wrapped in secureRun, while the Build fields below are written directly.
        Invoke.secureRun(() -> addCache("LanguageCode", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage()));
        Invoke.secureRun(() -> addCache("DisplayCountry", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getDisplayCountry()));
        Invoke.secureRun(() -> addCache("SDKVersion", "7.0.0"));
        addCache("Manufacturer", Build.MANUFACTURER);
        addCache("Model", Build.MODEL);
        addCache("BuildUser", Build.USER);
        addCache("BuildHardware", Build.HARDWARE);
        addCache("Platform", "Android");
        CollectorExecutionManager.collectFinished(SystemCollector.class);
    }
}
