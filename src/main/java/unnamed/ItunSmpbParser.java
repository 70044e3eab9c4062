/*
 * Reads encoder delay and padding from iTunSMPB gapless text found in metadata entries.
 * applyGaplessInfo first tries every comment entry described as iTunSMPB. Only if none parses does
 * it try every internal entry with the matching domain and description. It stops at the first text
 * parseSmpb accepts. parseSmpb stores the two values in the public fields, which stay -1 when
 * nothing is accepted.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ItunSmpbParser {
    /**
     * Matches a leading space and one 8-digit hex word that is ignored, then captures the next two
     * 8-digit hex words as delay and padding.
     */
    public static final Pattern SMPB_PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    public final void applyGaplessInfo(TagMetadata id3Frame) {
        id3Frame.getClass();
        ListBuilder builder = Defaults.builder();
        for (MetadataItem entry : id3Frame.entries) {
            CommentTag comment;
            if (CommentTag.class.isAssignableFrom(entry.getClass())) {
                comment = CommentTag.class.cast(entry);
                if (!comment.description.equals("iTunSMPB")) {
                    comment = null;
                }
            } else {
                comment = null;
            }
            if (comment != null) {
                builder.add(comment);
            }
        }
        ReadOnlyIterator it = builder.build().listIterator(0);
        while (it.hasNext()) {
            if (parseSmpb(((CommentTag) it.next()).text)) {
                return;
            }
        }
        builder = Defaults.builder();
        for (MetadataItem entry : id3Frame.entries) {
            InternalTag internal;
            if (InternalTag.class.isAssignableFrom(entry.getClass())) {
                internal = InternalTag.class.cast(entry);
                if (!(internal.domain.equals("com.apple.iTunes") && internal.description.equals("iTunSMPB"))) {
                    internal = null;
                }
            } else {
                internal = null;
            }
            if (internal != null) {
                builder.add(internal);
            }
        }
        it = builder.build().listIterator(0);
        while (it.hasNext() && !parseSmpb(((InternalTag) it.next()).text)) {
        }
    }

    public final boolean parseSmpb(String smpb) {
        Matcher m = SMPB_PATTERN.matcher(smpb);
        if (!m.find()) {
            return false;
        }
        try {
            String delayHex = m.group(1);
            String str = ConstUtils.DEVICE_INFO;
            // Example: " 00000000 00000840 000001CA" gives delay 0x840 = 2112 and padding 0x1CA =
            // 458. A word above 7FFFFFFF overflows int and is rejected through
            // NumberFormatException.
            int encoderDelay = Integer.parseInt(delayHex, 16);
            int encoderPadding = Integer.parseInt(m.group(2), 16);
            // Two zero values count as no information, so the search moves on to the next entry.
            if (encoderDelay <= 0 && encoderPadding <= 0) {
                return false;
            }
            this.encoderDelay = encoderDelay;
            this.encoderPadding = encoderPadding;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
