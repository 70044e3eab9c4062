// Stand-in for media3's WebvttParserUtil.validateWebvttHeaderLine: the first line must start with
// "WEBVTT".
package unnamed;

import java.nio.charset.StandardCharsets;

public final class WebvttHeaderCheck {
    private WebvttHeaderCheck() {
    }

    public static void validateHeader(AmfInput input) throws SubtitleFormatException {
        String line = input.readLine(StandardCharsets.UTF_8);
        if (line == null || !line.startsWith("WEBVTT")) {
            throw new SubtitleFormatException("Expected WEBVTT. Got " + line);
        }
    }
}
