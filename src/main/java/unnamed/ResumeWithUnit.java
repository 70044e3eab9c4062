/*
 * One-argument callback that resumes the stored waiter with Unit and returns Unit.
 */
package unnamed;

import kotlin.Unit;

public final class ResumeWithUnit extends BaseTask implements LongListener {
    private final CancellableWaiter continuation;

    public ResumeWithUnit(CancellableWaiter cancellableWaiter) {
        super(1);
        this.continuation = cancellableWaiter;
    }

    @Override // unnamed.LongListener
    public final Object invoke(Object obj) {
        // The argument must be a Throwable or null, or the cast throws; its value does not affect
        // the resume.
        Throwable th = (Throwable) obj;
        Unit unit = Unit.INSTANCE;
        // a successful kotlin.Result is represented by the bare value
        this.continuation.resumeWith(unit);
        return unit;
    }
}
