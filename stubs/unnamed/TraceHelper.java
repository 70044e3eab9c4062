// Stand-in for io.flutter.util.TraceSection: a systrace section, its name cut to the 127
// characters android.os.Trace allows.
package unnamed;

import android.os.Trace;

public final class TraceHelper {
    private TraceHelper() {
    }

    public static void begin(String name) {
        Trace.beginSection(name.length() < 124 ? name : name.substring(0, 124) + "...");
    }
}
