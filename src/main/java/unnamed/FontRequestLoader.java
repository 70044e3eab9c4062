/*
 * Gets a Typeface for a font request, serving repeat requests for the same id from an in-memory
 * cache and otherwise asking the font provider. fetchTypeface folds the provider status and the
 * per-font codes into one result code. It builds the Typeface only when that code is 0 and caches
 * only successful builds.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontRequestLoader {

  public static final BoundedCache TYPEFACE_CACHE =
      new BoundedCache(16);
  /**
   * With core size 0, at most one thread and an unbounded queue, queued work runs one task at a
   * time, and the thread exits after 10 seconds idle.
   */
  public static final ThreadPoolExecutor BACKGROUND_EXECUTOR;

  public static final Object LOCK;

  public static final ReplyMap PENDING_REPLIES;

  static {
    NamedThreadFactory threadFactory =
        new NamedThreadFactory();
    ThreadPoolExecutor threadPoolExecutor =
        new ThreadPoolExecutor(
            0,
            1,
            10000L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(),
            threadFactory);
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    BACKGROUND_EXECUTOR = threadPoolExecutor;
    LOCK = new Object();
    PENDING_REPLIES = new ReplyMap();
  }

  public static TypefaceResult fetchTypeface(
      String id,
      Context context,
      FontQuery request,
      int style) {
    // Check in-memory cache first.
    BoundedCache cache = TYPEFACE_CACHE;
    Typeface cachedFace = (Typeface) cache.get(id);
    if (cachedFace != null) {
      return new TypefaceResult(cachedFace);
    }

    ProviderResult providerResult;
    try {
      providerResult =
          FontProvider.fetchFonts(
              context,
              request);
    } catch (PackageManager.NameNotFoundException e) {
       // A missing provider package maps to -1, which keeps it apart from the provider status
       // codes below.
       return new TypefaceResult(-1);
    }
    int resultCode;
    FontInfo[] fonts = (FontInfo[]) providerResult.fonts;
    if (providerResult.statusCode != 0) {
      // Error, something is wrong with the fonts provider. Sending a specific error code.
      if (providerResult.statusCode == 1) {
        resultCode = -2;
      } else {
        resultCode = -3;
      }
    } else {
      if (fonts == null || fonts.length == 0) {
        // Status 0 with no fonts yields 1, so an empty answer is reported instead of being treated
        // as success.
        resultCode = 1;
      } else {
        resultCode = 0;
        // For font codes {0, 2, -1} the loop stops at 2 and returns 2, and for {0, -4} it returns
        // -3.
        for (FontInfo font : fonts) {
          if (font.resultCode != 0) {
            // The first font with a non-zero status decides; negative codes become a generic failure.
            int statusCode = font.resultCode;
            if (statusCode < 0) {
              resultCode =  -3;
            } else {
              resultCode = statusCode;
            }
            break;
          }
        }
      }
    }


    if (resultCode != 0) {
      return new TypefaceResult(resultCode);
    }

    Typeface typeface =
        TypefaceFactory.create(
            context,
            fonts,
            style);
    if (typeface != null) {
      cache.put(id, typeface);
      return new TypefaceResult(typeface);
    }
    // A null build counts as a failure and is not cached, so the next call with this id asks the
    // provider again.
    return new TypefaceResult(-3);
  }
}
