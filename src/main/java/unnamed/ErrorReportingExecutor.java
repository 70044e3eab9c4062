/*
 * Wraps a delegate executor and, when the delegate rejects a task with a RuntimeException, routes
 * the failure before rethrowing it to the caller.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ErrorReportingExecutor implements Executor {
    public final Executor delegate;
    public final StateRef networkState;
    public final FailureHandler failureHandler;
    public final ErrorReporter errorReporter;

    public ErrorReportingExecutor(Executor executor, StateRef networkState, FailureHandler failureHandler, ErrorReporter errorReporter) {
        this.delegate = executor;
        this.networkState = networkState;
        this.failureHandler = failureHandler;
        this.errorReporter = errorReporter;
    }

    @Override
    public final void execute(Runnable task) {
        Executor executor = this.delegate;
        try {
            executor.execute(task);
            return;
        } catch (RuntimeException e) {
            // If the flag held by networkState is set, the failure handler runs and the exception
            // is not reported; otherwise it goes to the error reporter.
            if (((StateFlag) this.networkState.state).isSet()) {
                this.failureHandler.handleFailure();
            } else {
                this.errorReporter.report(e);
            }
            throw e;
        }
    }
}
