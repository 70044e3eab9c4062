// Stand-in for media3's WebvttCssStyle (renamed CssStyle): one "::cue" rule.
package unnamed;

import java.util.Set;

public final class CssStyle {
    public String id;
    public String tagName;
    public Set classNames;
    public String attribute;
    public String fontFamily;
    public int fontColor;
    public boolean hasFontColor;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    /**
     * These flags and fontSizeUnit start at 0, not media3's UNSPECIFIED (-1).
     */
    public int lineThrough;
    public int underline;
    public int bold;
    public int italic;
    public int fontSizeUnit;
    public float fontSize;
    public int rubyPosition;
    public boolean combineUpright;
}
