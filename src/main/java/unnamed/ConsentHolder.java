/*
 * Static holders: a consent flag, a NO_DECISION marker, app context.
 */
package unnamed;

import android.content.Context;

public abstract class ConsentHolder {
  public static Boolean consentValue;

  public static final Marker noDecision = new Marker("NO_DECISION", 5);

  public static Context appContext;
}
