// Stand-in for kotlin.ResultKt.createFailure and Kotlin's string concatenation helpers (Intrinsics.stringPlus).
package unnamed;

import kotlin.ResultKt;

public final class ConcatUtils {
    private ConcatUtils() {
    }

    /** A failed kotlin.Result holding the throwable. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object toFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static String concat(Object... parts) {
        return Strings.joinParts(parts);
    }

    public static String join(Object... parts) {
        return Strings.joinParts(parts);
    }

}
