// Stand-in for androidx's configuration compat (its AAR can't go on Maven's class path): hands on
// to Configuration.getLocales().
package M;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public final class f_2 {

    private final LocaleList mLocales;

    private f_2(LocaleList locales) {
        mLocales = locales;
    }

    public static f_2 a(Configuration configuration) {
        return new f_2(configuration.getLocales());
    }

    public Locale c(int index) {
        return mLocales.get(index);
    }
}
