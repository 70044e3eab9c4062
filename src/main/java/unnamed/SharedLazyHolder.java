/*
 * Exposes one shared Locale2 built by Defaults.lazyValue from a DownloadState.
 */
package unnamed;

public interface SharedLazyHolder {
    public static final Locale2 SHARED = Defaults.lazyValue(new DownloadState(15, false));
}
