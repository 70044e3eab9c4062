/*
 * Maps between playback time and byte position in an audio stream, using a 100-entry table of
 * contents scaled to 0–256. getSeekPoints turns a time into a byte offset, and getTimeUs turns an
 * offset back into a time. Both interpolate linearly between neighbouring table entries. Without a
 * table, every seek lands on the first frame at time zero.
 */
package unnamed;

public final class XingSeeker implements SeekMap {
   public final long dataStartPosition;
   public final int firstFrameOffset;
   public final long durationUs;
   public final int averageBitrate;
   public final long dataSize;
   public final long[] tableOfContents;
   public final long dataEndPosition;

   public XingSeeker(long dataStartPosition, int firstFrameOffset, long durationUs, int averageBitrate, long dataSize, final long[] tableOfContents) {
      this.dataStartPosition = dataStartPosition;
      this.firstFrameOffset = firstFrameOffset;
      this.durationUs = durationUs;
      this.averageBitrate = averageBitrate;
      this.dataSize = dataSize;
      this.tableOfContents = tableOfContents;
      // An unknown data size of -1 leaves the end position unknown as well.
      this.dataEndPosition = this.dataSize != -1L ? dataStartPosition + this.dataSize : -1L;
   }

   @Override
   public long getDataEndPosition() {
      return this.dataEndPosition;
   }

   @Override
   public int getAverageBitrate() {
      return this.averageBitrate;
   }

   @Override
   public long getDurationUs() {
      return this.durationUs;
   }

   @Override
   public boolean isSeekable() {
      return this.tableOfContents != null;
   }

   @Override
   public SeekPoints getSeekPoints(final long timeUs) {
      if (!this.isSeekable()) {
         int offset = this.firstFrameOffset;
         SeekPoint seekPoint = new SeekPoint(0L, this.dataStartPosition + (long)offset);
         return new SeekPoints(seekPoint, seekPoint);
      } else {
         // The time is clamped to the duration, then turned into a percentage that picks a table
         // slot.
         long clampedTimeUs = FlagUtils.constrainValue(timeUs, 0L, this.durationUs);
         double percent = (double)clampedTimeUs * 100.0 / (double)this.durationUs;
         // Position within the data as a fraction of 256, read from the table of contents
         double scaledPosition = 0.0;
         if (percent <= 0.0) {
            scaledPosition = 0.0;
         } else if (percent >= 100.0) {
            scaledPosition = 256.0;
         } else {
            int percentInt = (int)percent;
            long[] tableOfContents = this.tableOfContents;
            tableOfContents.getClass();
            double firstFactor = (double)tableOfContents[percentInt];
            double secondFactor;
            // Slot 99 has no successor, so the upper bound is the full-scale value 256.
            if (percentInt == 99) {
               secondFactor = 256.0;
            } else {
               secondFactor = (double)tableOfContents[percentInt + 1];
            }

            // Example: percent 25.5 with table[25]=60 and table[26]=70 gives 60 + 10 × 0.5 = 65.
            scaledPosition = firstFactor + (secondFactor - firstFactor) * (percent - (double)percentInt);
         }

         scaledPosition /= 256.0;
         long dataSize = this.dataSize;
         // Continuing the example, 65/256 of a 1,000,000-byte stream rounds to 253,906. The clamp
         // keeps the result between the first frame offset and the last byte.
         long position = Math.round(scaledPosition * (double)dataSize);
         position = FlagUtils.constrainValue(position, (long)this.firstFrameOffset, dataSize - 1L);
         SeekPoint seekPoint = new SeekPoint(clampedTimeUs, this.dataStartPosition + position);
         return new SeekPoints(seekPoint, seekPoint);
      }
   }

   @Override
   public long getTimeUs(final long position) {
      // Offsets at or before the first frame map to time zero.
      long relativePostion = position - this.dataStartPosition;
      if (this.isSeekable()) {
         if (relativePostion <= (long)this.firstFrameOffset) {
            return 0L;
         } else {
            long[] tableOfContents = this.tableOfContents;
            tableOfContents.getClass();
            // The byte offset is scaled onto the table's 0–256 range. For example, 253,906 of
            // 1,000,000 bytes gives about 64.9999.
            double scaledPosition = relativePostion * 256.0 / (double)this.dataSize;
            int index = FlagUtils.binarySearchFloor(tableOfContents, (long)scaledPosition, true);
            // timeUsAtIndex and right are the times at the start of slot index and slot index+1,
            // each one percent of the duration apart.
            long timeUsAtIndex = (long)index * this.durationUs / 100L;
            long left = tableOfContents[index];
            long right = ((long)index + 1L) * this.durationUs / 100L;
            long secondLeft;
            if (index == 99) {
               secondLeft = 256L;
            } else {
               secondLeft = tableOfContents[index + 1];
            }

            // Linear interpolation between the two neighbouring table entries
            double interpolationFactor;
            // Equal neighbouring entries would divide by zero, so the factor is forced to zero.
            if (left == secondLeft) {
               interpolationFactor = 0.0;
            } else {
               interpolationFactor = (scaledPosition - (double)left) / (double)(secondLeft - left);
            }

            // Example: with slot 25, table values 60 and 70 and a duration of 10,000,000, the
            // factor is about 0.49999. That gives 2,500,000 + 49,999 = 2,549,999.
            return timeUsAtIndex + Math.round(interpolationFactor * (double)(right - timeUsAtIndex));
         }
      } else {
         return 0L;
      }
   }
}
