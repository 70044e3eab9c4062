// Stand-in for media3's WebvttCueParser (renamed CueBlockParser): a cue's timing line and its text
// lines up to the next blank line. Cue settings and styles are not applied.
package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CueBlockParser {
    public static final Pattern TIMING_PATTERN = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");

    private CueBlockParser() {
    }

    public static CueInfo parseCue(String id, Matcher timing, AmfInput input, List styles) {
        long startUs;
        long endUs;
        try {
            startUs = timestampUs(timing.group(1));
            endUs = timestampUs(timing.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        String line;
        while (!TextUtils.isEmpty(line = input.readLine(StandardCharsets.UTF_8))) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.trim());
        }
        // Markup such as <b> tags and &amp; entities stays in the text as written, where media3
        // turns them into styled spans and characters.
        return new CueInfo(id, startUs, endUs, text.toString());
    }

    /** [hh:]mm:ss.ttt in microseconds. */
    static long timestampUs(String timestamp) {
        String[] parts = timestamp.split("\\.", 2);
        long seconds = 0;
        for (String part : parts[0].split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        long millis = seconds * 1000;
        if (parts.length == 2) {
            millis += Long.parseLong(parts[1]);
        }
        return millis * 1000;
    }
}
