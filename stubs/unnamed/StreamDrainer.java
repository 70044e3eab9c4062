// Stand-in for kotlin.io.TextStreamsKt.forEachLine: reads a reader to its end, one line at a time.
package unnamed;

import java.io.Reader;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;

public final class StreamDrainer {
    private StreamDrainer() {
    }

    public static void readLines(Reader reader, Function1 action) {
        TextStreamsKt.forEachLine(reader, action);
    }
}
