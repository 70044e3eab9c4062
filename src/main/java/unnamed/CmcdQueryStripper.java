package unnamed;

import android.net.Uri;

/** A utility class that strips CMCD parameters from requests. */
public abstract class CmcdQueryStripper {

  /**
   * Strips the CMCD parameter from a URI.
   *
   * @param uri The URI to strip the CMCD parameter from.
   * @return The URI with the CMCD parameter removed.
   */
  public static Uri stripCmcdParameter(Uri uri) {
    // Opaque URIs are returned untouched, since query lookups on them throw. The match on "CMCD"
    // is case-sensitive.
    if (!uri.isHierarchical() || uri.getQueryParameter("CMCD") == null) {
      return uri;
    }

    Uri.Builder uriBuilder = uri.buildUpon();
    uriBuilder.clearQuery();
    // Every other key is re-added with all its repeated values, not just the first one.
    uri.getQueryParameterNames().stream()
        .filter(key -> !key.equals("CMCD"))
        .forEach(
            key -> uri.getQueryParameters(key).forEach(value -> uriBuilder.appendQueryParameter(key, value)));

    return uriBuilder.build();
  }
}
