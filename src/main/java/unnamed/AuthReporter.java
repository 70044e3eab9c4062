package unnamed;

import kotlin.jvm.functions.Function1;

/** Hands the app lock prompt's outcome on once; the prompt may report again after it settled. */
public final class AuthReporter {
    private AuthReporter() {
    }

    public static void report(PendingResult result, Function1 completion, boolean unlocked) {
        synchronized (result) {
            if (result.settled) return;
            result.settled = true;
        }
        completion.invoke(Boolean.valueOf(unlocked));
    }
}
