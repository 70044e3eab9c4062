/*
 * Holds in final fields the eleven values of a SettingsBuilder. copyToBuilder produces a new
 * builder with the same values, so a change is made by copying out, editing the builder and
 * building a new snapshot. equals and hashCode cover all eleven fields, and offloadConfig is
 * compared through its own equals.
 */
package unnamed;

import java.util.Objects;

public final class SettingsSnapshot {
   public final int bufferSize;
   public final int channelCount;
   public final int sampleRate;
   public final boolean muted;
   public final boolean paused;
   public final int priority;
   public final OffloadConfig offloadConfig;
   public final int minBuffer;
   public final int maxBuffer;
   public final boolean loop;
   public final boolean exclusive;


   public SettingsSnapshot(SettingsBuilder settingsBuilder) {
      this.bufferSize = settingsBuilder.bufferSize;
      this.channelCount = settingsBuilder.channelCount;
      this.sampleRate = settingsBuilder.sampleRate;
      this.muted = settingsBuilder.muted;
      this.paused = settingsBuilder.paused;
      this.priority = settingsBuilder.priority;
      // Only the reference is stored, so the builder and the snapshot share one OffloadConfig
      // object. equals calls offloadConfig.equals, so it needs this to be non-null.
      this.offloadConfig = settingsBuilder.offloadConfig;
      this.minBuffer = settingsBuilder.minBuffer;
      this.maxBuffer = settingsBuilder.maxBuffer;
      this.loop = settingsBuilder.loop;
      this.exclusive = settingsBuilder.exclusive;
   }

   public final SettingsBuilder copyToBuilder() {
      SettingsBuilder builder = new SettingsBuilder();
      builder.bufferSize = this.bufferSize;
      builder.channelCount = this.channelCount;
      builder.sampleRate = this.sampleRate;
      builder.muted = this.muted;
      builder.paused = this.paused;
      builder.priority = this.priority;
      // The same OffloadConfig reference goes into the new builder, so changes to that object are
      // visible through both.
      builder.offloadConfig = this.offloadConfig;
      builder.minBuffer = this.minBuffer;
      builder.maxBuffer = this.maxBuffer;
      builder.loop = this.loop;
      builder.exclusive = this.exclusive;
      return builder;
   }

   public final boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         SettingsSnapshot other = (SettingsSnapshot)o;
         // The ten primitive fields are compared first, so offloadConfig.equals runs only when all
         // of them match.
         return this.bufferSize != other.bufferSize?false:(this.channelCount != other.channelCount?false:(this.sampleRate != other.sampleRate?false:(this.muted != other.muted?false:(this.paused != other.paused?false:(this.priority != other.priority?false:(this.minBuffer != other.minBuffer?false:(this.maxBuffer != other.maxBuffer?false:(this.loop != other.loop?false:(this.exclusive != other.exclusive?false:this.offloadConfig.equals(other.offloadConfig))))))))));
      } else {
         return false;
      }
   }

   public final int hashCode() {
      int buffer = this.bufferSize;
      int channels = this.channelCount;
      int rate = this.sampleRate;
      Boolean mutedFlag = Boolean.valueOf(this.muted);
      Boolean pausedFlag = Boolean.valueOf(this.paused);
      int prio = this.priority;
      Integer min = Integer.valueOf(this.minBuffer);
      Integer max = Integer.valueOf(this.maxBuffer);
      Boolean exclusiveFlag = Boolean.valueOf(this.exclusive);
      Boolean loopFlag = Boolean.valueOf(this.loop);
      OffloadConfig config = this.offloadConfig;
      // The array order differs from the field order (offloadConfig is seventh, exclusive comes
      // before loop). That changes only the hash value, because equal snapshots build identical
      // arrays.
      Object[] values = new Object[]{Integer.valueOf(buffer), Integer.valueOf(channels), Integer.valueOf(rate), mutedFlag, pausedFlag, Integer.valueOf(prio), config, min, max, exclusiveFlag, loopFlag};
      // Objects.hash delegates to Arrays.hashCode, which hashes a null element as 0.
      return Objects.hash(values);
   }
}
