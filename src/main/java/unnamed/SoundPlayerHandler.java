/*
 * Serves as many unrelated callbacks: each instance holds a kind number and one value, and every
 * interface method casts value to the type it needs. invoke, accept and write switch on kind.
 * invoke updates a Tracker or notifies a PlayerListener, and accept and write forward samples.
 * onMethodCall runs an audio method channel over the shared AudioRouteHelper.routeInfo session,
 * and reply unpacks a key-event result. The other methods use value without looking at kind, so a
 * mismatched kind and value only fails at the cast.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

public final class SoundPlayerHandler implements Consumer, Listener, Callback, ValueConsumer2, MethodCallHandler, Observer, Sink, VideoSink, ViewPredicate {

   /**
    * Its type depends on kind and on which method is called, and nothing checks the pairing at
    * construction.
    */
   public final Object value;
   public final int kind;

   /**
    * Stores update as value with kind 4, the case in which invoke copies update.dataType onto a
    * Tracker listener.
    */
   public SoundPlayerHandler(Context context, LoadInfo loadInfo, Update update, IOException error, boolean canceled) {
      this.kind = 4;
      this.value = update;
   }

   @Override
   public final void invoke(Object listener) {
      int kind = this.kind;
      Object value = this.value;
      switch(kind) {
      case 2:
         Token token = (Token)value;
         ((Tracker)(Owner)listener).token = token;
         return;
      case 3:
         Chunk chunk = (Chunk)value;
         Tracker counted = (Tracker)(Owner)listener;
         // Kind 3 adds to the running totals; for example, a tracker at 5 dropped frames that
         // receives a chunk with 2 ends at 7.
         counted.droppedFrames += chunk.droppedFrames;
         counted.skippedFrames += chunk.skippedFrames;
         return;
      case 4:
         Update update = (Update)value;
         Tracker tracker = (Tracker)(Owner)listener;
         // getClass here and in kind 5 only dereferences the listener, so a null listener throws
         // NullPointerException.
         tracker.getClass();
         tracker.dataType = update.dataType;
         return;
      case 5:
         ((Owner)listener).getClass();
         return;
      case 7:
         Delta delta = (Delta)value;
         ((PlayerListener)listener).onDeltaChanged(delta);
         return;
      case 8:
         OffloadConfig config = (OffloadConfig)value;
         ((PlayerListener)listener).onOffloadConfigChanged(config);
         return;
      case 9:
         Frame frame = (Frame)value;
         ((PlayerListener)listener).onFrameChanged(frame);
         return;
      case 10:
         Renderer renderer = (Renderer)value;
         ((PlayerListener)listener).onDeltaChanged(renderer.state.delta);
         return;
      case 11:
         Cue cue = (Cue)value;
         ((PlayerListener)listener).onCueChanged(cue);
         return;
      default:
         // Every kind not listed above, including 0, 1 and 6, arrives here and treats value as a
         // list of cues.
         List list = (List)value;
         ((PlayerListener)listener).onCuesChanged(list);
         return;
      }
   }

   @Override
   public final void accept(Object item) {
      int kind = this.kind;
      Object value = this.value;
      switch(kind) {
      case 23:
         Collector collector = (Collector)value;
         Sample sample = (Sample)item;
         long startTime = sample.startTime;
         Locale2 items = sample.items;
         byte[] encoded = CueEncoder.encode(sample.duration, items);
         Entry entry = new Entry(startTime, encoded);
         collector.entries.add(entry);
         long cutoff = collector.cutoffTime;
         // The entry is always stored, but it is emitted only when cutoff equals
         // -9223372036854775807L or the sample ends at or after the cutoff; with a cutoff of 1000,
         // a sample ending at 1000 is emitted and one ending at 999 is not.
         if(cutoff == -9223372036854775807L || sample.endTime >= cutoff) {
            collector.emit(entry);
         }

         return;
      default:
         ((Sink2)value).add((Sample)item);
         return;
      }
   }

   @Override
   public final Locale2 build(int group, Layout layout, int[] support) {
      Source source = (Source)this.value;
      ListBuilder builder = Defaults.newBuilder();
      int index = 0;

      // Builds one Renderer2 per layout position, each with its own support[index], so support
      // needs at least layout.length entries.
      while(true) {
         int length = layout.length;
         if(index >= length) {
            return builder.build();
         }

         Renderer2 entry = new Renderer2(group, layout, index, source, support[index]);
         builder.add(entry);
         ++index;
      }
   }

   @Override
   public final void handle(Object message) {
      Object value = this.value;
      ((DialogHandler)value).invoke(message);
   }

   @Override
   public final long scaleTime(long time) {
      StreamMetadata metadata = (StreamMetadata)this.value;
      // Multiplies before dividing by one million so that whole-number division loses as little as
      // possible; for example, 500000 at a rate of 44100 gives 22050.
      long sample = time * metadata.sampleRate / 1000000L;
      long total = metadata.totalSamples;
      // Clamping keeps the result inside the stream: a time past the end gives totalSamples - 1,
      // and a negative time gives 0.
      return ConstUtils.clamp(sample, 0L, total - 1L);
   }

   @Override
   public final boolean test(View view) {
      Class[] classes = (Class[])this.value;
      int count = classes.length;

      // Returns true at the first class that view is an instance of; an empty array returns false.
      for(int index = 0; index < count; ++index) {
         if(classes[index].isInstance(view)) {
            return true;
         }
      }

      return false;
   }

   public final void write(long time, AmfInput input) {
      int kind = this.kind;
      Object value = this.value;
      switch(kind) {
      // Kinds 15 and 22 call consume on a Player's or a Track's outputs, and every other kind
      // calls consumeAll on a Track's outputs.
      case 15:
         SampleWriter.consume(time, input, ((Player)value).outputs);
         return;
      case 22:
         SampleWriter.consume(time, input, ((Track)value).outputs);
         return;
      default:
         SampleWriter.consumeAll(time, input, ((Track)value).outputs);
         return;
      }
   }

   @Override
   public final void onFrame(VideoFrame frame) {
      VideoSource.b((VideoSource)this.value, frame);
   }

   @Override
   public final void onMethodCall(MethodCall call, ResultSink result) {
      AudioManager manager = (AudioManager)this.value;
      // getClass makes a null call fail with NullPointerException before method is read.
      call.getClass();
      String method = call.method;
      List list = null;
      switch(method) {
      case "output": {
         // The current session's track is routed to the headset device found, or to null if the
         // lookup throws. Routing errors are swallowed, and success(null) is sent either way,
         // including when there is no session.
         RouteInfo session = AudioRouteHelper.routeInfo;
         if(session != null) {
            Object found;
            try {
               found = AudioRouteHelper.findHeadsetDevice(manager);
            } catch (Throwable e) {
               found = null;
            }
            AudioDeviceInfo device = (AudioDeviceInfo)found;
            try {
               session.track.setPreferredDevice(device);
            } catch (Throwable e) {
               // routing failures are ignored
            }
         }

         ((MethodResult)result).success(null);
         return;
      }
      case "set": {
         RouteInfo session = AudioRouteHelper.routeInfo;
         if(session != null) {
            // A silent argument of true forces volume 0. Otherwise a missing volume means 1.0, and
            // the value is clamped to 0 to 1, so 1.7 becomes 1.0 and -0.2 becomes 0.0.
            boolean silent = Equality.areEqual(call.argument("silent"), Boolean.TRUE);
            float volume = 0.0F;
            if(!silent) {
               Double requested = (Double)call.argument("volume");
               volume = RangeCoercer.coerceIn((float)(requested != null ? requested.doubleValue() : 1.0), 0.0F, 1.0F);
            }
            try {
               session.track.setVolume(volume);
            } catch (Throwable e) {
               // volume failures are ignored
            }
         }

         ((MethodResult)result).success(null);
         return;
      }
      case "way": {
         Handler handler = AudioRouteHelper.mainHandler;
         Object route;
         boolean failed = false;
         try {
            String device = (String)call.argument("device");
            // A missing device becomes the empty string. If building the route throws, the reply
            // is a fallback map with to set to none and rate set to 0; otherwise the built route
            // is sent as it is.
            route = AudioRouteHelper.buildRouteInfo(device == null ? "" : device, manager);
         } catch (Throwable e) {
            route = null;
            failed = true;
         }
         ValuePair[] pairs = new ValuePair[2];
         pairs[0] = new ValuePair("to", "none");
         Integer zero = 0;
         pairs[1] = new ValuePair("rate", zero);
         Map fallback = JsonMaps.mapOf(pairs);
         Object reply = failed ? fallback : route;
         ((MethodResult)result).success(reply);
         return;
      }
      case "open": {
         Object found;
         try {
            found = AudioRouteHelper.findHeadsetDevice(manager);
         } catch (Throwable e) {
            found = null;
         }
         AudioDeviceInfo device = (AudioDeviceInfo)found;
         // The old session is detached before the task runs, so later calls see no session. This
         // method sends no reply itself, because result is handed to the task.
         RouteInfo previous = AudioRouteHelper.routeInfo;
         AudioRouteHelper.routeInfo = null;
         AudioRouteHelper.executor.execute(new DispatchTask2(previous, device, (MethodResult)result, 9));
         return;
      }
      case "clear": {
         RouteInfo session = AudioRouteHelper.routeInfo;
         if(session != null) {
            // Under the samples lock, zeroing readIndex and available empties the ring buffer
            // logically while leaving the sample data in place.
            synchronized(session.samples) {
               session.readIndex = 0;
               session.available = 0;
               session.hasData = false;
            }
         }

         ((MethodResult)result).success(null);
         return;
      }
      case "close": {
         RouteInfo previous = AudioRouteHelper.routeInfo;
         // As with open, the session is detached at once, and success is sent without waiting for
         // CloseTask.
         AudioRouteHelper.routeInfo = null;
         AudioRouteHelper.executor.execute(new CloseTask(previous, 0));
         ((MethodResult)result).success(null);
         return;
      }
      case "write": {
         Object arguments = call.arguments;
         byte[] bytes;
         // Only a byte[] argument is written. Any other argument, or having no session, replies
         // success with null instead of a list.
         if(arguments instanceof byte[]) {
            bytes = (byte[])arguments;
         } else {
            bytes = null;
         }

         if(bytes != null) {
            RouteInfo session = AudioRouteHelper.routeInfo;
            if(session != null) {
               synchronized(session.samples) {
                  // appends 16-bit little-endian stereo frames to a ring buffer of 144000 frames
                  int count = Math.min(bytes.length / 4, 144000 - session.available);
                  // Writing starts just after the last buffered frame and wraps at 144000; for
                  // example, readIndex 143990 with 20 available starts at frame 10. A 10-byte
                  // array gives two frames, and its last two bytes are dropped.
                  int frame = (session.readIndex + session.available) % 144000;
                  for(int index = 0; index < count; index++) {
                     short[] samples = session.samples;
                     int sampleIndex = frame * 2;
                     int byteIndex = index * 4;
                     // The low byte is masked with 0xff so its sign cannot spill into the high
                     // byte; for example, bytes 0x34 then 0x12 give 0x1234.
                     samples[sampleIndex] = (short)(bytes[byteIndex] & 0xff | bytes[byteIndex + 1] << 8);
                     int low = bytes[byteIndex + 2] & 0xff;
                     samples[sampleIndex + 1] = (short)(bytes[byteIndex + 3] << 8 | low);
                     if(++frame == 144000) {
                        frame = 0;
                     }
                  }

                  int available = session.available += count;
                  if(count > 0) {
                     session.hasData = true;
                  }

                  // The reply lists the new number of buffered frames and the session's counter,
                  // both read while still under the lock.
                  list = Lists.listOf(new Integer[]{available, session.counter});
               }
            }
         }

         ((MethodResult)result).success(list);
         return;
      }
      default:
         break;
      }

      ((MethodResult)result).notImplemented();
   }

   @Override
   public final void reply(Object message) {
      // value is another SoundPlayerHandler whose own value is the KeyEventResponder that gets the
      // answer.
      SoundPlayerHandler inner = (SoundPlayerHandler)this.value;
      boolean handled = false;
      // A null message, or one whose handled entry cannot be read as a boolean (which is logged),
      // responds with false.
      if(message != null) {
         try {
            handled = ((JSONObject)message).getBoolean("handled");
         } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
         }
      }

      ((KeyEventResponder)inner.value).respond(handled);
   }

   public SoundPlayerHandler(int kind, Object value) {
      this.kind = kind;
      this.value = value;
   }

   public SoundPlayerHandler(Context context, Object value, int kind) {
      this.kind = kind;
      this.value = value;
   }

   /**
    * This constructor always uses kind 5, which invoke treats as a null check on the listener.
    */
   public SoundPlayerHandler(Context context, Object value, long time) {
      this.kind = 5;
      this.value = value;
   }
}
