/*
 * Holds one caption cue as a CueData built from the given text, alignment, line and offset
 * placement and optional window color, together with a separate position value. DEFAULT_STYLE is
 * one CaptionStyle shared by every cue.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableStringBuilder;

public final class CaptionCue
{
    public static final CaptionStyle DEFAULT_STYLE;
    public final CueData cueInfo;
    public final int position;
    
    static {
        DEFAULT_STYLE = new CaptionStyle(2);
    }
    
    public CaptionCue(final SpannableStringBuilder text, final Layout.Alignment alignment, final float line, final int lineAnchor, final float offset, final int offsetAnchor, final boolean colorSet, final int color, final int position) {
        // Opaque black unless a color is given
        final int windowColor = colorSet ? color : -16777216;
        // Fields of CueData that the constructor does not take as parameters get the fixed values
        // Integer.MIN_VALUE, -3.4028235E38F, null or 0.
        this.cueInfo = new CueData(text, alignment, null, null, line, 0, lineAnchor, offset, offsetAnchor, Integer.MIN_VALUE, -3.4028235E38F, -3.4028235E38F, -3.4028235E38F, colorSet, windowColor, Integer.MIN_VALUE, 0.0f, 0);
        this.position = position;
    }
}
