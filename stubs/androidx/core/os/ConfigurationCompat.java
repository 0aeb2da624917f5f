// Stand-in for androidx's ConfigurationCompat: hands on to Configuration.getLocales().
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat {

    public static LocaleListCompat getLocales(Configuration configuration) {
        // Always reads Configuration.getLocales(), unlike androidx, which falls back to
        // Configuration.locale below API 24.
        return new LocaleListCompat(configuration.getLocales());
    }
}
