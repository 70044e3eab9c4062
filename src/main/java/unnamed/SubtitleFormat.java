/*
 * Records the zero-based column of each known field in a comma-separated Format line, together
 * with the total column count.
 */
package unnamed;

import android.text.TextUtils;

public final class SubtitleFormat {
    public final int endIndex;
    public final int formatCount;
    public final int layerIndex;
    public final int startIndex;
    public final int styleIndex;
    public final int textIndex;

    public SubtitleFormat(int layerIndex, int startIndex, int endIndex, int styleIndex, int textIndex, int formatCount) {
        this.layerIndex = layerIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.styleIndex = styleIndex;
        this.textIndex = textIndex;
        this.formatCount = formatCount;
    }

    public static SubtitleFormat parse(String formatLine) {
        // The line must start with "Format:", or checkArgument fails.
        Preconditions.checkArgument(formatLine.startsWith("Format:"));
        String[] split = TextUtils.split(formatLine.substring("Format:".length()), ",");
        int startIndex = -1;
        int endIndex = -1;
        int styleIndex = -1;
        int textIndex = -1;
        int layerIndex = -1;
        for (int i = 0; i < split.length; i++) {
            // Names are trimmed and lowercased, so " START" matches "start". Unknown names are
            // skipped, and a repeated name keeps its last column. "Format: Layer, Start, End,
            // Style, Text" gives layer 0, start 1, end 2, style 3, text 4 and a count of 5.
            String trimmedLowerFormatField = StringNormalizer.toLowerAscii(split[i].trim());
            switch (trimmedLowerFormatField) {
                case "text":
                    textIndex = i;
                    break;
                case "start":
                    startIndex = i;
                    break;
                case "style":
                    styleIndex = i;
                    break;
                case "end":
                    endIndex = i;
                    break;
                case "layer":
                    layerIndex = i;
                    break;
            }
        }
        // Start, end and text are required, and null is returned if any is missing; layer and
        // style stay -1 when absent.
        if (startIndex == -1 || endIndex == -1 || textIndex == -1) {
            return null;
        }
        return new SubtitleFormat(layerIndex, startIndex, endIndex, styleIndex, textIndex, split.length);
    }
}
