/*
 * Holds auto-size settings for one text view, starting with type 0, granularity and both size
 * bounds at -1, and an empty preset list, and provides a helper that normalizes a preset size
 * array.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAutoSizer {
    public final AutoSizeTextView view;
    public final Context context;
    public int sizeType;
    public float stepGranularity;
    public float minTextSize;
    public float maxTextSize;
    public int[] presetSizes;
    public boolean hasPresetSizes;

    static {
        new RectF();
        new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    public TextAutoSizer(AutoSizeTextView textView) {
        this.sizeType = 0;
        this.stepGranularity = -1.0f;
        this.minTextSize = -1.0f;
        this.maxTextSize = -1.0f;
        this.presetSizes = new int[0];
        this.hasPresetSizes = false;
        this.view = textView;
        this.context = textView.getContext();
        new AutoSizeHelper();
    }

    /**
     * Sorts the caller's array in place, then keeps each positive value once; ascending order
     * keeps the binary search on the growing list valid. When nothing was dropped the sorted input
     * array itself is returned, otherwise a new array. Example: {5, 0, 3, 3} sorts to {0, 3, 3, 5}
     * and yields {3, 5}; {2, 1} returns the same array, now {1, 2}.
     */
    public static int[] sanitizeSizes(int[] sizes) {
        int length = sizes.length;
        if (length == 0) {
            return sizes;
        }
        Arrays.sort(sizes);
        ArrayList list = new ArrayList();
        for (int i = 0; i < length; i++) {
            int value = sizes[i];
            if (value > 0 && Collections.binarySearch(list, Integer.valueOf(value)) < 0) {
                list.add(Integer.valueOf(value));
            }
        }
        if (length == list.size()) {
            return sizes;
        }
        int size = list.size();
        int[] unique = new int[size];
        for (int index = 0; index < size; index++) {
            unique[index] = ((Integer) list.get(index)).intValue();
        }
        return unique;
    }
}
