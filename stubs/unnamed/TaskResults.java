// Stand-in for GMS Tasks.forResult/forException: a task that is already complete.
package unnamed;

public final class TaskResults {
    private TaskResults() {
    }

    public static Task completed(Object result) {
        Task task = new Task();
        task.setResult(result);
        return task;
    }

    public static Task failed(Exception e) {
        Task task = new Task();
        task.setException(e);
        return task;
    }
}
