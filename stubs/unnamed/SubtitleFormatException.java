// Stand-in for media3's ParserException as the WebVTT header check throws it.
package unnamed;

public class SubtitleFormatException extends Exception {
    public SubtitleFormatException(String message) {
        super(message);
    }
}
