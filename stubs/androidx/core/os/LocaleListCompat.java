// Stand-in for androidx's LocaleListCompat (its AAR can't go on Maven's class path): wraps the
// platform's LocaleList.
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    private final LocaleList mLocales;

    LocaleListCompat(LocaleList locales) {
        mLocales = locales;
    }

    public Locale get(int index) {
        return mLocales.get(index);
    }
}
