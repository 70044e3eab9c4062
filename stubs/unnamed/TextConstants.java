// Stand-in for a library string constant the WebVTT parser reads (renamed TextConstants).
package unnamed;

public final class TextConstants {
    public static final String DEFAULT_TEXT = "";

    private TextConstants() {
    }
}
