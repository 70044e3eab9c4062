// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoaderCallback (renamed BcError).
package unnamed;

public interface BcError {
    void onFailed(Throwable throwable);
}
