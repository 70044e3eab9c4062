package unnamed;

/**
 * Implementations receive the outcome of a call, as a result or a throwable.
 */
public abstract class ResultCallback {
    public abstract void onError(Throwable th);

    public abstract void onResult(CallResult result);

    // EmojiCompat's MetadataRepoLoaderCallback under the same name (SwitchRunnable case 18).
    public abstract void onSuccess(EmojiRepository repository);

    public abstract void onFailure(Throwable throwable);
}
