/*
 * Holds track selection options built from a TrackSelectionParametersBuilder, adding bitrate,
 * adaptiveness and per-renderer flags and overrides to the base parameters in final fields. equals
 * compares the base fields, seven booleans, the flag keys and the override maps, while hashCode
 * mixes only the base hash and the seven booleans; leaving the arrays out keeps the hash
 * consistent with equals as long as the base hashCode is.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class TrackSelectionParameters extends BaseTrackParameters {
   
   /**
    * Shared instance built from a fresh builder, so it carries whatever defaults that builder
    * starts with.
    */
   public static final TrackSelectionParameters DEFAULT = new TrackSelectionParameters(new TrackSelectionParametersBuilder());
   
   public final boolean forceLowestBitrate;
   public final boolean forceHighestSupportedBitrate;
   public final SparseBooleanArray rendererDisabledFlags;
   /**
    * Each value is a Map keyed by TrackGroupArray, as equals casts them.
    */
   public final SparseArray rendererOverrides;
   public final boolean allowVideoMixedMimeTypeAdaptiveness;
   public final boolean allowVideoNonSeamlessAdaptiveness;
   public final boolean allowAudioMixedMimeTypeAdaptiveness;
   public final boolean allowAudioNonSeamlessAdaptiveness;

   public final boolean allowMultipleAudioTracks;
   static {
      UtilIntegers.setOf(
         1000,
         1001,
         1002,
         1003,
         1004
      );
      UtilIntegers.setOf(
         1005,
         1006,
         1007,
         1008,
         1009
      );
      UtilIntegers.setOf(
         1010,
         1011,
         1012,
         1013,
         1014
      );
      IntKeys.of(1015);
      IntKeys.of(1016);
      IntKeys.of(1017);
      IntKeys.of(1018);
   }

   /**
    * Copies every builder field after the base constructor has run; the two sparse arrays are
    * stored by reference, so this object shares them with the builder.
    */
   public TrackSelectionParameters(TrackSelectionParametersBuilder builder) {
      super(builder);
      forceLowestBitrate = builder.forceLowestBitrate;
      forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
      rendererDisabledFlags = builder.rendererDisabledFlags;
      rendererOverrides = builder.rendererOverrides;
      allowVideoMixedMimeTypeAdaptiveness = builder.allowVideoMixedMimeTypeAdaptiveness;
      allowVideoNonSeamlessAdaptiveness = builder.allowVideoNonSeamlessAdaptiveness;
      allowAudioMixedMimeTypeAdaptiveness = builder.allowAudioMixedMimeTypeAdaptiveness;
      allowAudioNonSeamlessAdaptiveness = builder.allowAudioNonSeamlessAdaptiveness;
      allowMultipleAudioTracks = builder.allowMultipleAudioTracks;
   }
   
   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else {
         Class<?> otherClass = obj.getClass();
         // Exact class comparison rather than instanceof, so only another TrackSelectionParameters
         // can match.
         if (TrackSelectionParameters.class != otherClass) {
            return false;
         } else {
            TrackSelectionParameters other = (TrackSelectionParameters)obj;
            // Cheap checks run first, base fields and then the seven booleans, before any
            // collection is walked.
            if (!super.equals(other)) {
               return false;
            } else if (forceLowestBitrate != other.forceLowestBitrate) {
               return false;
            } else if (forceHighestSupportedBitrate != other.forceHighestSupportedBitrate) {
               return false;
            } else if (allowVideoNonSeamlessAdaptiveness != other.allowVideoNonSeamlessAdaptiveness) {
               return false;
            } else if (allowAudioNonSeamlessAdaptiveness != other.allowAudioNonSeamlessAdaptiveness) {
               return false;
            } else if (allowVideoMixedMimeTypeAdaptiveness != other.allowVideoMixedMimeTypeAdaptiveness) {
               return false;
            } else if (allowAudioMixedMimeTypeAdaptiveness != other.allowAudioMixedMimeTypeAdaptiveness) {
               return false;
            } else if (allowMultipleAudioTracks != other.allowMultipleAudioTracks) {
               return false;
            } else {
               SparseBooleanArray otherFlags = other.rendererDisabledFlags;
               SparseBooleanArray flags = rendererDisabledFlags;
               int index = 0;
               // Equal sizes plus every key of this array found in the other means the key sets
               // match; for example {2: true} and {2: false} pass.
               if (otherFlags.size() != flags.size()) {
                  return false;
               } else {
                  // Only the keys of the disabled flags are compared.
                  for(int size = flags.size(); index < size; ++index) {
                     if (otherFlags.indexOfKey(flags.keyAt(index)) < 0) {
                        return false;
                     }
                  }

                  SparseArray otherOverrides = other.rendererOverrides;
                  SparseArray overrides = rendererOverrides;
                  int count = overrides.size();
                  if (otherOverrides.size() != count) {
                     return false;
                  } else {
                     for(int i = 0; i < count; ++i) {
                        // For each key, the two override maps stored under it are compared by
                        // size, then entry by entry.
                        int otherIndex = otherOverrides.indexOfKey(overrides.keyAt(i));
                        if (otherIndex < 0) {
                           return false;
                        }

                        Map overrideMap = (Map)overrides.valueAt(i);
                        Map otherOverrideMap = (Map)otherOverrides.valueAt(otherIndex);
                        // Same size plus every entry of this map found in the other with an equal
                        // value makes the maps equal; Objects.equals lets a null value match only
                        // a null value.
                        if (otherOverrideMap.size() != overrideMap.size()) {
                           return false;
                        }

                        Iterator entries = overrideMap.entrySet().iterator();

                        while(entries.hasNext()) {
                           Map.Entry entry = (Map.Entry)entries.next();
                           TrackGroupArray key = (TrackGroupArray)entry.getKey();
                           // containsKey runs before get so a key mapped to null is not confused
                           // with a missing key.
                           if (!otherOverrideMap.containsKey(key)) {
                              return false;
                           }

                           if (!Objects.equals(entry.getValue(), otherOverrideMap.get(key))) {
                              return false;
                           }
                        }
                     }

                     return true;
                  }
               }
            }
         }
      }
   }
   
   @Override
   public final int hashCode() {
      // Worked from the inside: start at base hash + 31, and before each later multiplication add
      // 1 for a true boolean or 0 for false; the multipliers are 31, 961 (31 squared) and 28629151
      // (31 to the fifth), and int overflow wraps. With base hash 0 the first step gives 31 * 31 =
      // 961 before forceLowestBitrate is added.
      return ((((((((super.hashCode() + 31) * 31 + (forceLowestBitrate ? 1 : 0)) * 961
            + (forceHighestSupportedBitrate ? 1 : 0)) * 961
            + (allowVideoNonSeamlessAdaptiveness ? 1 : 0)) * 28629151
            + (allowAudioNonSeamlessAdaptiveness ? 1 : 0)) * 31
            + (allowVideoMixedMimeTypeAdaptiveness ? 1 : 0)) * 31
            + (allowAudioMixedMimeTypeAdaptiveness ? 1 : 0)) * 961
            + (allowMultipleAudioTracks ? 1 : 0)) * 31;
   }
}
