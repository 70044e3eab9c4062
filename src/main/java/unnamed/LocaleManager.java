/*
 * Bridges locale data over a method channel. The constructor installs a LocaleCallback as the
 * channel's method handler. sendLocales flattens the configuration's locale list into strings and
 * invokes "setLocale" with them. parseLocale turns a language tag into a Locale.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleManager {
  public final Context context;
  public final ChannelHandle channel;

  public LocaleManager(Context context, ChannelHandle channel) {
    LocaleCallback binaryMessenger = new LocaleCallback(5, this);
    this.context = context;
    this.channel = channel;
    channel.methodHandler = binaryMessenger;
  }

  /**
   * Underscores are treated as hyphens. For example, "zh_Hant_TW" gives language zh, script Hant
   * and region TW, while "en-US" gives language en and region US. A part after the language that
   * is not 2 or 3 characters long sets no region.
   */
  public static Locale parseLocale(String str) {
    Locale.Builder builder = new Locale.Builder();
    String[] split = str.replace('_', '-').split("-");
    builder.setLanguage(split[0]);
    int i = 1;
    // A four-letter second part is a script code.
    if (split.length > 1 && split[1].length() == 4) {
      builder.setScript(split[1]);
      i = 2;
    }
    if (split.length > i && split[i].length() >= 2 && split[i].length() <= 3) {
      builder.setRegion(split[i]);
    }
    return builder.build();
  }

  public final void sendLocales(Configuration configuration) {
    ArrayList<Locale> arrayList = new ArrayList<>();
    LocaleList locales = configuration.getLocales();
    for (int i = 0; i < locales.size(); i++) {
      arrayList.add(locales.get(i));
    }
    ArrayList<String> arrayList2 = new ArrayList<>();
    // Each locale adds four strings in the order language, country, script, variant. The list is
    // therefore four times the locale count, and its reader must consume it in groups of four.
    for (Locale locale : arrayList) {
      locale.getLanguage();
      locale.getCountry();
      locale.getVariant();
      arrayList2.add(locale.getLanguage());
      arrayList2.add(locale.getCountry());
      arrayList2.add(locale.getScript());
      arrayList2.add(locale.getVariant());
    }
    ChannelHandle channelHandle = this.channel;
    ((MethodInvoker) channelHandle.invoker).invoke("setLocale", arrayList2, null);
  }
}
