// Stand-in for kotlin.ResultKt.createFailure: the failure value a kotlin.Result holds.
package unnamed;

import kotlin.ResultKt;

public final class ResultSupport {
    private ResultSupport() {
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
