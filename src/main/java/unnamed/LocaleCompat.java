/*
 * Reads and writes a Configuration's LocaleList; setLocales takes the list held in locales.impl.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat
{
    public static LocaleList getLocales(final Configuration configuration) {
        return configuration.getLocales();
    }
    
    public static void setLocales(final Configuration configuration, final LocalesHolder locales) {
        configuration.setLocales(locales.impl.localeList);
    }
}
