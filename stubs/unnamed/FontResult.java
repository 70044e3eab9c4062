// Stand-in for androidx FontsContractCompat.FontInfo (renamed FontResult): a fetched font's result
// code and file URI.
package unnamed;

import android.net.Uri;

public final class FontResult {
    public final int resultCode;
    public final Uri uri;

    public FontResult(int resultCode, Uri uri) {
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
