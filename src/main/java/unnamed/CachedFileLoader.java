/*
 * Loads one chunk through an extractor and can resume a later attempt from the byte offset an
 * earlier one reached. load sets up the extractor holder only on the first attempt, when
 * bytesLoaded is zero. It then opens the data source at the current offset and feeds the extractor
 * until it stops asking for input or cancel sets the volatile flag. Progress goes into bytesLoaded
 * in a finally block, and the source is closed in an outer finally whatever happens.
 */
package unnamed;

import java.io.IOException;

public final class CachedFileLoader extends BaseChunkLoader {

   public ApkEntry entry;
   public long bytesLoaded;
   /**
    * Volatile so that a cancel written by another thread is seen by the read loop, which checks it
    * before every extractor read.
    */
   public volatile boolean cancelled;
   public final ExtractorHolder holder;

   public CachedFileLoader(Upstream dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason, Object trackSelectionData, ExtractorHolder extractorHolder) {
      super(dataSource, dataSpec, 2, trackFormat, trackSelectionReason, trackSelectionData, -9223372036854775807L, -9223372036854775807L);
      this.holder = extractorHolder;
   }

   @Override
   public final void cancel() {
      this.cancelled = true;
   }

   @Override
   public final void load() throws IOException {
      if(this.bytesLoaded == 0L) {
         // Only the first attempt sets up the holder, so a resumed load (bytesLoaded above zero)
         // keeps the extractor state already built.
         this.holder.init(this.entry, -9223372036854775807L, -9223372036854775807L);
      }

      try {
         // The request starts bytesLoaded bytes into the chunk, so a retry skips what was already
         // consumed; for example, 4096 loaded bytes means reading resumes 4096 bytes in.
         DataSpec spec = this.dataSpec.subrange(this.bytesLoaded);
         DataSource source = this.dataSource;
         DataSource opened = this.dataSource;
         long length = opened.open(spec);
         // The input's position starts at spec.position and is absolute, which is why the finally
         // block subtracts dataSpec.position to get a byte count.
         ExtractorInput input = new ExtractorInput(source, spec.position, length);

         try {
            boolean valid;
            int result;
            do {
               if(this.cancelled) {
                  break;
               }

               // A result of 0 asks for another read, checkState rejects a result of 1, and any
               // other value ends the loop.
               result = this.holder.extractor.read(input, ExtractorHolder.UNSET);
               if(result == 1) {
                  valid = false;
               } else {
                  valid = true;
               }

               Preconditions.checkState(valid);
            } while(result == 0);

            if(!this.cancelled) {
               this.holder.release();
            }
         } finally {
            // Runs in finally, so bytesLoaded records progress even after an exception or a
            // cancel. The holder is released only once extraction completes.
            this.bytesLoaded = input.position - this.dataSpec.position;
         }
      } finally {
         DataSources.closeQuietly(this.dataSource);
      }

   }
}
