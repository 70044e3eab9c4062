package unnamed;

/** Answers "saveFile" on the main thread: true once the copy went through (BackgroundTask). */
public final class SaveResultTask implements Runnable {
    public final MethodResult result;
    public final boolean saved;
    public final int kind;

    public SaveResultTask(MethodResult result, boolean saved, int kind) {
        this.result = result;
        this.saved = saved;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(Boolean.valueOf(saved));
    }
}
