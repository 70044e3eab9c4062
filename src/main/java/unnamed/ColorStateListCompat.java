/*
 * Returns a ColorStateList for a resource id and caches it per Resources and Theme pair. A lookup
 * under the shared lock reuses a cached entry only if its configuration and theme hash still
 * match; a stale entry is dropped. On a miss, the id is resolved into a per-thread TypedValue.
 * Values outside the color-int types 28 to 31 are inflated from XML and stored in the cache. Color
 * ints, or XML that fails to inflate, are handed to FrameworkColors.load, and that result is not
 * cached.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class ColorStateListCompat {
    public static ColorStateList loadColorStateList(Context context, int resourceId) {
        Resources resources;
        int type;
        Resources.Theme skinCompatTheme;
        resources = context.getResources();
        skinCompatTheme = context.getTheme();
        ColorStateListCacheKey cacheKey = new ColorStateListCacheKey(resources, skinCompatTheme);
        ColorStateList colorStateList = null;
        synchronized (ColorStateListCache.lock) {
            SparseArray orDefault = (SparseArray) ColorStateListCache.entries.get(cacheKey);
            if (orDefault != null && orDefault.size() > 0) {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry) orDefault.get(resourceId);
                if (entry != null) {
                    // a cached entry is only valid for the same configuration and theme
                    if (!entry.configuration.equals(resources.getConfiguration()) || (((skinCompatTheme == null && entry.themeHash != 0) || (skinCompatTheme != null && entry.themeHash != skinCompatTheme.hashCode())) ? 0 : 1) == 0) {
                        // A stale entry is removed so the entry appended after re-inflation below
                        // takes its place. A null theme matches only an entry whose themeHash is
                        // 0.
                        orDefault.remove(resourceId);
                    } else {
                        colorStateList = entry.value;
                    }
                }
            }
        }

        if (colorStateList != null) {
            return colorStateList;
        }
        // One TypedValue is reused per thread. This avoids an allocation on every miss and keeps
        // threads from overwriting each other's resolved value.
        ThreadLocal threadLocal = ColorStateListCache.typedValue;
        TypedValue typedValue = (TypedValue)threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // With resolveRefs set to true, resource references are followed to the final value before
        // its type is checked.
        resources.getValue(resourceId, typedValue, true);
        type = typedValue.type;

        // plain color values are left to the framework
        if (type < 28 || type > 31) {

            // Inflation errors are logged and swallowed, which leaves colorStateList null so the
            // framework fallback at the end runs.
            XmlResourceParser xml = resources.getXml(resourceId);
            try {
                colorStateList = ColorStateListInflater.inflate(resources, xml, skinCompatTheme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                // The parser is closed in finally, so it is released on success and on failure
                // alike.
                xml.close();
            }
        }

        if (colorStateList != null) {
            synchronized (ColorStateListCache.lock) {
                WeakHashMap weakHashMap = ColorStateListCache.entries;
                SparseArray sparseArray = (SparseArray)weakHashMap.get(cacheKey);
                if (sparseArray == null) {
                    sparseArray = new SparseArray();
                    weakHashMap.put(cacheKey, sparseArray);
                }
                // The entry records the configuration at insertion time. A later configuration
                // change makes the lookup above discard it.
                sparseArray.append(resourceId, new ColorStateListCacheEntry(colorStateList, cacheKey.resources.getConfiguration(), skinCompatTheme));
            }
            return colorStateList;
        }
        // Reached for color-int values and for failed inflation. Results from here never enter the
        // cache.
        return FrameworkColors.load(resources, resourceId, skinCompatTheme);
    }
}
