// Stand-in for androidx.emoji2's font request loader (renamed FontProviderEntry).
package unnamed;

public class FontProviderEntry {
    public FontCompat fontCompat;
}
