// Stand-in for media3's DvbParser: the paints, canvas and defaults it is set up with.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DvbParser implements CueParser {
    public Paint defaultPaint;
    public Paint fillRegionPaint;
    public Canvas canvas;
    public DisplayDefinition defaultDisplayDefinition;
    public ClutDefinition defaultClutDefinition;
    public SubtitleService subtitleService;

    public static int[] defaultClutEntries4Bit() {
        return new int[16];
    }

    public static int[] defaultClutEntries8Bit() {
        return new int[256];
    }
}
