/*
 * One holder class reused for many unrelated roles, each picked by the constructor that sets the
 * capacity tag, with map, cur and prev holding that role's objects. The roles include a tagged
 * logger, a parsed HTTP status line, a request sender numbering requests through a CSeq header, a
 * header-block reader with a compressed-byte budget, growable key/value arrays, a SparseArray
 * cursor, a per-view content sensitivity handler, a transport stream timestamp seeker and a
 * payload serializer. serialize and toString switch on the tag, and other methods cast the fields
 * to their role's types, so each method belongs to the roles whose constructor set those types.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public final class MultiPurposeHolder implements TimestampSeeker, Invocable, ThickCopySource {
   /**
    * Kind tag set by each constructor rather than a size; serialize treats 14 apart from all other
    * tags, and toString treats 9 apart.
    */
   public final int capacity;
   /**
    * Role-specific object, for example the log tag, entry array, SparseArray, decoder, view host,
    * last sent request, HTTP version or media type.
    */
   public Object map;
   /**
    * Role-specific integer: lowest loggable level, pair count, cursor index, next CSeq, view id,
    * pid, status code or compressed-byte budget.
    */
   public int cur;
   /**
    * Role-specific companion object, such as the log prefix, response error, packet buffer,
    * request state, header reader or body.
    */
   public Object prev;

   public MultiPurposeHolder(int cur, int capacity, Object map, Object prev) {
      this.capacity = capacity;
      this.map = map;
      this.prev = prev;
      this.cur = cur;
   }

   /**
    * Builds a log prefix from the tags and records the lowest enabled level for the fixed log tag.
    * Tags {"a","b"} give the prefix "[a,b] ", and no tags give an empty prefix.
    */
   public MultiPurposeHolder(String[] tags) {
      this.capacity = 1;
      int count = tags.length;
      String prefix;
      if (count == 0) {
         prefix = "";
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append('[');

         for(int index = 0; index < count; ++index) {
            String tag = tags[index];
            // Before the first tag only the opening bracket is present, so a comma goes before
            // every later tag.
            if (builder.length() > 1) {
               builder.append(",");
            }

            builder.append(tag);
         }

         prefix = builder.append("] ").toString();
      }

      this.prev = prefix;
      this.map = "PredictOnDevice";

      // Lowest log level that is enabled for the tag.
      int level;
      // Levels run from 2 (verbose) to 7 (assert). If none is loggable, the loop leaves 8, so
      // logVerbose never logs.
      for(level = 2; level <= 7; ++level) {
         if (Log.isLoggable((String)this.map, level)) {
            break;
         }
      }

      this.cur = level;
   }

   /**
    * General constructor used by create (tag 4) and parseStatusLine (tag 9).
    */
   public MultiPurposeHolder(Object map, int cur, Serializable prev, int capacity) {
      this.capacity = capacity;
      this.map = map;
      this.cur = cur;
      this.prev = prev;
   }

   /**
    * Tag 15 serializer over a fresh ThickBuffer. The marker byte only sets this overload apart
    * from the other one, and serialize takes its non-14 branch for this tag.
    */
   public MultiPurposeHolder(PayloadBuilder builder, int index, byte marker) {
      this.capacity = 15;
      this.prev = new ThickBuffer();
      this.map = builder;
      ConfigFactory.prepare();
      this.cur = index;
   }

   /**
    * Tag 14 serializer; serialize encodes a LogPayload for this tag.
    */
   public MultiPurposeHolder(PayloadBuilder builder, int index) {
      this.capacity = 14;
      this.prev = new ThickBuffer();
      this.map = builder;
      Limit.ensureInitialized();
      this.cur = index;
   }

   /**
    * Chooses the charset from the media type and defaults to UTF-8. A type with no charset
    * parameter is rewritten, so text/plain becomes text/plain; charset=utf-8. The result holds the
    * media type, byte count and encoded bytes under tag 4.
    */
   public static MultiPurposeHolder create(MediaType mediaType, String content) {
      Charset charset = HttpUtil.UTF_8;
      if (mediaType != null) {
         String charsetName = mediaType.charsetName;
         Charset declared;
         if (charsetName != null) {
            declared = Charset.forName(charsetName);
         } else {
            declared = null;
         }

         // declared is null only when no charset is named, because Charset.forName throws for
         // unknown names instead of returning null.
         if (declared == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
         } else {
            charset = declared;
         }
      }

      byte[] bytes = content.getBytes(charset);
      int length = bytes.length;
      HttpUtil.checkBounds(bytes.length, 0L, length);
      return new MultiPurposeHolder(mediaType, length, bytes, 4);
   }

   /**
    * Accepts HTTP/1.0, HTTP/1.1 and ICY lines. For HTTP/1.1 200 OK, the minor digit at index 7
    * gives HTTP_1_1, the code is read from indexes 9 to 12, and the message after index 12 is OK.
    * ICY lines start the code at 4 and keep HTTP_1_0.
    */
   public static MultiPurposeHolder parseStatusLine(String statusLine) {
      try {
         boolean isHttp = statusLine.startsWith("HTTP/1.");
         HttpVersion version = HttpVersion.HTTP_1_0;
         int codeStart;
         if (isHttp) {
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
               throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }

            // Subtracting 48, the character code of '0', turns the digit character into its value.
            int minorVersion = statusLine.charAt(7) - 48;
            if (minorVersion != 0) {
               if (minorVersion != 1) {
                  throw new ProtocolException("Unexpected status line: ".concat(statusLine));
               }

               version = HttpVersion.HTTP_1_1;
            }

            codeStart = 9;
         } else {
            if (!statusLine.startsWith("ICY ")) {
               throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }

            codeStart = 4;
         }

         int length = statusLine.length();
         int codeEnd = codeStart + 3;
         if (length < codeEnd) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
         }

         int code;
         try {
            code = Integer.parseInt(statusLine.substring(codeStart, codeEnd));
         } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
         }

         // A line that ends right after the code, such as HTTP/1.1 204, gets an empty message.
         String message;
         if (statusLine.length() > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
               throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }

            message = statusLine.substring(codeStart + 4);
         } else {
            message = "";
         }

         return new MultiPurposeHolder(version, code, message, 9);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as it is.
      throw (T)thrown;
   }

   /**
    * prev holds a pending ResponseError. With checkErrors, that error is thrown instead of a
    * response, checked before and again after Response.create, which is handed this holder.
    * Without checkErrors, the response is returned whatever prev holds.
    */
   public Response StubRequest(boolean checkErrors) {
      if (checkErrors) {
         ResponseError error = (ResponseError)this.prev;
         if (error != null) {
            throw error.toThrowable();
         }
      }

      Response response = Response.create(this.cur, (Object[])this.map, this);
      if (!checkErrors) {
         return response;
      } else {
         ResponseError error = (ResponseError)this.prev;
         if (error != null) {
            throw error.toThrowable();
         } else {
            return response;
         }
      }
   }

   @Override
   public void appendPadding() {
      // Refills the packet buffer with ByteConstants.DEFAULT across its whole length.
      AmfInput packetBuffer = (AmfInput)this.prev;
      byte[] bytes = ByteConstants.DEFAULT;
      packetBuffer.reset(bytes.length, bytes);
   }

   public String formatMessage(String message, Object... args) {
      // Formats only when arguments are given, so a message holding a percent sign and no
      // arguments is kept as written. The prefix then goes in front, e.g. "[a] " plus "got 3".
      if (args.length > 0) {
         message = String.format(Locale.US, message, args);
      }

      return ((String)this.prev).concat(message);
   }

   /**
    * Returns the value for the largest key not above the given key, or the first entry when the
    * key is below all keys. The cursor is kept between calls, so nearby lookups move only a few
    * steps: with keys 0, 10 and 20, get(15) walks the cursor to 10, then get(5) steps back to 0.
    */
   public Object get(int key) {
      SparseArray entries = (SparseArray)this.map;
      boolean unset;
      // A cur of -1, as set by the tag-8 constructor, means no lookup has happened yet, so the
      // cursor starts at the first entry.
      if (this.cur == -1) {
         unset = true;
      } else {
         unset = false;
      }

      if (unset) {
         this.cur = 0;
      }

      while(this.cur > 0 && key < entries.keyAt(this.cur)) {
         --this.cur;
      }

      while(this.cur < entries.size() - 1 && key >= entries.keyAt(this.cur + 1)) {
         ++this.cur;
      }

      return entries.valueAt(this.cur);
   }

   /**
    * cur is the view id and map the host that owns the view. From API 35 the view's own value is
    * returned, or 0 after a missing view is reported. Older versions always get 2.
    */
   public int getContentSensitivity() {
      int viewId = this.cur;
      if (Build.VERSION.SDK_INT >= 35) {
         View view = ((FlutterViewHost)this.map).findViewById(viewId);
         if (view != null) {
            return view.getContentSensitivity();
         }

         Preconditions2.reportError(ArgumentReader.format(viewId, "FlutterView with ID ", "not found"));
         return 0;
      }

      return 2;
   }

   /**
    * Each call takes the current cur as the CSeq and then advances it, so a tag-5 holder numbers
    * its requests 0, 1, 2 and so on. An Authorization header is added only when an auth provider
    * exists; if building it fails, the error goes to state.onError and the request is still built
    * without it. Caller headers follow, and the body is empty.
    */
   public Request buildRequest(int method, String sessionId, Map headers, Uri uri) {
      RequestState state = (RequestState)this.prev;
      int sequence = this.cur++;
      HeadersBuilder builder = new HeadersBuilder(sessionId, sequence);
      if (state.authProvider != null) {
         // Null credentials fail here with NullPointerException before any authorization is built.
         state.credentials.getClass();

         try {
            builder.add("Authorization", state.authProvider.buildAuthorization(state.credentials, uri, method));
         } catch (AuthException e) {
            state.onError(new SessionException(e));
         }
      }

      for(Map.Entry entry : (Set<Map.Entry>)headers.entrySet()) {
         builder.add((String)entry.getKey(), (String)entry.getValue());
      }

      RequestHeaders requestHeaders = new RequestHeaders(builder);
      return new Request(uri, method, requestHeaders, "");
   }

   /**
    * cur acts as a budget of compressed bytes. length is added first, and after all pairs are
    * read, any budget left must be used up by draining the decoder or an IOException is thrown. A
    * count below 0 or above 1024, or an empty name, is reported and gives null.
    */
   public ArrayList readHeaders(int length) throws IOException {
      this.cur += length;
      HeaderReader reader = (HeaderReader)this.prev;
      int count = reader.readInt();
      if (count < 0) {
         Platform.reportError(Strings.withNumber(count, "numberOfPairs < 0: "));
         return null;
      } else if (count > 1024) {
         Platform.reportError(Strings.withNumber(count, "numberOfPairs > 1024: "));
         return null;
      } else {
         ArrayList headers = new ArrayList(count);

         for(int index = 0; index < count; ++index) {
            // Names are lowercased before they are stored; values are kept as read.
            Name name = reader.readName(reader.readInt()).toLowercase();
            Name value = reader.readName(reader.readInt());
            if (name.bytes.length == 0) {
               Platform.reportError("name.size == 0");
               return null;
            }

            HeaderEntry entry = new HeaderEntry(name, value);
            headers.add(entry);
         }

         if (this.cur > 0) {
            Decoder decoder = (Decoder)this.map;
            decoder.drain();
            if (this.cur != 0) {
               throw new IOException("compressedLimit > 0: " + this.cur);
            }
         }

         return headers;
      }
   }

   /**
    * Reschedules the stored payload through the registry's host, with the attempt number one
    * higher than cur.
    */
   @Override
   public Object invoke() {
      Registry registry = (Registry)this.map;
      TransportPayload payload = (TransportPayload)this.prev;
      int attempt = this.cur;
      ((Host)registry.host).schedule(payload, attempt + 1, false);
      return null;
   }

   /**
    * Resends the last request that processResponse stored in map; before any send, map is null and
    * the first getClass call throws NullPointerException. Each header except CSeq, User-Agent,
    * Session and Authorization is copied with only its last value. buildRequest then assigns a new
    * CSeq and fresh authorization, and the session id comes from the state.
    */
   public void resendRequest() {
      ((Request)this.map).getClass();
      Headers headers = ((Request)this.map).code.values;
      HashMap extraHeaders = new HashMap();
      Formatter keys = (Formatter)((KeySet)headers.map.keySet()).unmodifiableIterator();

      while(keys.hasNext()) {
         String name = (String)keys.next();
         if (!name.equals("CSeq") && !name.equals("User-Agent") && !name.equals("Session") && !name.equals("Authorization")) {
            extraHeaders.put(name, (String)Util2.getLast(headers.get(name)));
         }
      }

      Request request = (Request)this.map;
      RequestState state = (RequestState)this.prev;
      this.processResponse(this.buildRequest(request.method, state.sessionId, extraHeaders, request.uri));
   }

   /**
    * Sends a request and tracks it. The CSeq header is parsed as an integer, and no pending
    * request may already use that number. The request is filed under that number, written out as
    * lines through the state's sender, and remembered in map for resendRequest. A missing CSeq
    * fails at getClass, and a non-numeric one fails at parseInt.
    */
   public void processResponse(Request request) {
      String sequence = request.code.getFirst("CSeq");
      sequence.getClass();
      int cseq = Integer.parseInt(sequence);
      RequestState state = (RequestState)this.prev;
      SparseArray pending = state.pendingRequests;
      boolean absent;
      if (pending.get(cseq) == null) {
         absent = true;
      } else {
         absent = false;
      }

      Preconditions.checkState(absent);
      pending.append(cseq, request);
      Locale2 lines = ResponseCodec.toLines(request);
      state.sender.send(lines);
      this.map = request;
   }

   /**
    * Writes and invalidates only when the value differs, so repeating the same value causes no
    * redraw. A missing view is reported, and below API 35 the call is refused through
    * throwIllegalState.
    */
   public void setContentSensitivity(int sensitivity) {
      int viewId = this.cur;
      if (Build.VERSION.SDK_INT >= 35) {
         View view = ((FlutterViewHost)this.map).findViewById(viewId);
         if (view != null) {
            if (view.getContentSensitivity() != sensitivity) {
               view.setContentSensitivity(sensitivity);
               view.invalidate();
            }
         } else {
            Preconditions2.reportError(ArgumentReader.format(viewId, "FlutterView with ID ", "not found"));
         }
      } else {
         RecorderDispatcher.throwIllegalState("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
      }
   }

   /**
    * Logs only when the lowest loggable level found at construction is 2, which means verbose
    * output is enabled for the tag.
    */
   public void logVerbose(String message, Object... args) {
      int level = this.cur;
      if (level <= 2) {
         String tag = (String)this.map;
         String formatted = this.formatMessage(message, args);
         Log.v(tag, formatted);
      }
   }

   /**
    * Entries sit in one flat array as key/value pairs, with cur counting the pairs, so pair i
    * occupies slots 2i and 2i+1. With cur 3, the required length is 8, the pair lands in slots 6
    * and 7, and cur becomes 4. The array is grown, if needed, before the entry is checked.
    */
   public void putEntry(Object key, Object value) {
      int required = (this.cur + 1) * 2;
      Object[] entries = (Object[])this.map;
      if (required > entries.length) {
         this.map = Arrays.copyOf(entries, ArrayCapacity.expandedCapacity(entries.length, required));
      }

      EntryPreconditions.checkNotNullEntry(key, value);
      Object[] current = (Object[])this.map;
      int size = this.cur;
      int index = size * 2;
      current[index] = key;
      current[index + 1] = value;
      this.cur = size + 1;
   }

   /**
    * Grows the array once for the whole set before adding, so putEntry does not copy it again for
    * each entry.
    */
   public void putAll(Set entries) {
      if (entries != null) {
         int size = this.cur;
         int required = (entries.size() + size) * 2;
         Object[] current = (Object[])this.map;
         if (required > current.length) {
            this.map = Arrays.copyOf(current, ArrayCapacity.expandedCapacity(current.length, required));
         }
      }

      for(Map.Entry entry : (Set<Map.Entry>)entries) {
         this.putEntry(entry.getKey(), entry.getValue());
      }
   }

   /**
    * Same pair layout as putEntry but grown through EntryArrayGrowth. A null key or value is
    * reported through reportNull and not stored, and cur stays unchanged.
    */
   public void put(Object key, Object value) {
      int next = this.cur + 1;
      Object[] entries = (Object[])this.map;
      int length = entries.length;
      int required = next + next;
      if (required > length) {
         entries = Arrays.copyOf(entries, EntryArrayGrowth.newCapacity(length, required));
         this.map = entries;
      }

      if (key != null) {
         if (value != null) {
            int size = this.cur;
            int index = size + size;
            entries[index] = key;
            entries[index + 1] = value;
            this.cur = size + 1;
            return;
         }

         Preconditions2.reportNull(Strings.surround("null value in entry: ", key.toString(), "=null"));
         return;
      }

      Preconditions2.reportNull("null key in entry: null=".concat(String.valueOf(value)));
   }

   /**
    * String variant of put, grown through StringArrayGrowth, with the same null handling.
    */
   public void putString(String key, String value) {
      int next = this.cur + 1;
      Object[] entries = (Object[])this.map;
      int length = entries.length;
      int required = next + next;
      if (required > length) {
         entries = Arrays.copyOf(entries, StringArrayGrowth.newCapacity(length, required));
         this.map = entries;
      }

      if (key != null) {
         if (value != null) {
            int size = this.cur;
            int index = size + size;
            entries[index] = key;
            entries[index + 1] = value;
            this.cur = size + 1;
            return;
         }

         Preconditions2.reportNull(Strings.surround("null value in entry: ", key.toString(), "=null"));
         return;
      }

      Preconditions2.reportNull("null key in entry: null=".concat(String.valueOf(value)));
   }

   /**
    * Tag 14 encodes a LogPayload with the types registered by DownloadState.DEFAULT; every other
    * tag encodes a ComponentBundle2 with those of Limit.typeFive. Both branches first switch off
    * the ThickBuffer, set its state to FALSE and wrap it as the builder's value. They then copy
    * the registry's encoder maps into a fresh encoder context.
    */
   public byte[] serialize() {
      switch (this.capacity) {
         case 14: {
            DownloadState state = DownloadState.DEFAULT;
            PayloadBuilder builder = (PayloadBuilder)this.map;
            ((ThickBuffer)this.prev).enabled = false;
            ThickBuffer buffer = (ThickBuffer)this.prev;
            buffer.state = Boolean.FALSE;
            builder.value = new PayloadValue(buffer);
            UnsupportedEncodingException failure;
            encoding: {
               LogPayload payload;
               HashMap encoders;
               HashMap valueEncoders;
               ByteArrayOutputStream stream;
               try {
                  if (false) {
                     throw (UnsupportedEncodingException)null;
                  }

                  Limit.ensureInitialized();
                  payload = new LogPayload(builder);
                  EncoderRegistry registry = new EncoderRegistry(4);
                  state.registerTypes(registry);
                  encoders = new HashMap<>(registry.encoders);
                  valueEncoders = new HashMap<>(registry.valueEncoders);
                  stream = new ByteArrayOutputStream();
               } catch (UnsupportedEncodingException e) {
                  failure = e;
                  break encoding;
               }

               // An IOException while encoding is swallowed, and whatever the stream holds is
               // still returned below.
               try {
                  ObjectEncoderContext context = new ObjectEncoderContext(stream, encoders, valueEncoders);
                  Encoder encoder = (Binder2)encoders.get(LogPayload.class);
                  if (encoder == null) {
                     throw new EncodingException("No encoder for ".concat(String.valueOf(LogPayload.class)));
                  }

                  encoder.encode(payload, context);
               } catch (IOException ignored) {
               }

               try {
                  if (false) {
                     throw (UnsupportedEncodingException)null;
                  }

                  return stream.toByteArray();
               } catch (UnsupportedEncodingException e) {
                  failure = e;
               }
            }

            // Reached only when an UnsupportedEncodingException was caught above; it is kept as
            // the cause.
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", failure);
         }
         default: {
            Limit limit = Limit.typeFive;
            PayloadBuilder builder = (PayloadBuilder)this.map;
            ((ThickBuffer)this.prev).enabled = false;
            ThickBuffer buffer = (ThickBuffer)this.prev;
            buffer.state = Boolean.FALSE;
            builder.value = new PayloadValue2(buffer);
            UnsupportedEncodingException failure;
            encoding: {
               ComponentBundle2 bundle;
               HashMap encoders;
               HashMap valueEncoders;
               ByteArrayOutputStream stream;
               try {
                  if (false) {
                     throw (UnsupportedEncodingException)null;
                  }

                  ConfigFactory.prepare();
                  bundle = new ComponentBundle2(builder);
                  EncoderRegistry registry = new EncoderRegistry(5);
                  limit.registerTypes(registry);
                  encoders = new HashMap<>(registry.encoders);
                  valueEncoders = new HashMap<>(registry.valueEncoders);
                  stream = new ByteArrayOutputStream();
               } catch (UnsupportedEncodingException e) {
                  failure = e;
                  break encoding;
               }

               try {
                  ComponentEncoderContext context = new ComponentEncoderContext(stream, encoders, valueEncoders);
                  Encoder encoder = (Binder2)encoders.get(ComponentBundle2.class);
                  if (encoder == null) {
                     throw new EncodingException("No encoder for ".concat(String.valueOf(ComponentBundle2.class)));
                  }

                  encoder.encode(bundle, context);
               } catch (IOException ignored) {
               }

               try {
                  if (false) {
                     throw (UnsupportedEncodingException)null;
                  }

                  return stream.toByteArray();
               } catch (UnsupportedEncodingException e) {
                  failure = e;
               }
            }

            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", failure);
         }
      }
   }

   @Override
   public MultiPurposeHolder toThickCopy() {
      // Builds a thick-type PayloadBuilder whose content wraps the source, options and index in a
      // tag-18 holder. It returns a tag-15 holder at index 0, which serialize handles in its
      // non-14 branch.
      ModelSource source = (ModelSource)this.map;
      ModelOptions options = (ModelOptions)this.prev;
      int index = this.cur;
      PayloadBuilder builder = new PayloadBuilder();
      builder.type = SampleType.TYPE_THICK;
      TaggedHolder2 holder = new TaggedHolder2(18);
      holder.first = new SourceWrapper(source);
      holder.second = options;
      holder.third = index;
      builder.content = new ThickContent(holder);
      return new MultiPurposeHolder(builder, 0, (byte)0);
   }

   @Override
   public String toString() {
      // Tag 9 rebuilds the status line, e.g. HTTP/1.1 200 OK. Any version other than HTTP_1_0
      // prints as HTTP/1.1, and an ICY line prints as HTTP/1.0 because parsing keeps that version
      // for it.
      switch (this.capacity) {
         case 9:
            String message = (String)this.prev;
            return new StringBuilder((HttpVersion)this.map == HttpVersion.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1").append(' ').append(this.cur)
                  .append(' ').append(message).toString();
         default:
            return super.toString();
      }
   }

   /**
    * Tag 17 leaves map null and cur 0; other tags start with an eight-slot array, which holds four
    * key/value pairs.
    */
   public MultiPurposeHolder(int tag, byte marker) {
      this.capacity = tag;
      switch(tag) {
         case 17:
            return;
         default:
            this.map = new Object[8];
            this.cur = 0;
      }
   }

   /**
    * Tag 7 registers itself as the channel's handler, so the channel's get and set calls act on
    * the view with this id.
    */
   public MultiPurposeHolder(int viewId, FlutterViewHost host, ContentSensitivityChannel channel) {
      this.capacity = 7;
      this.map = host;
      this.cur = viewId;
      this.prev = channel;
      channel.handler = this;
   }

   /**
    * Tag 6 holds a status code, headers and a body.
    */
   public MultiPurposeHolder(int status, RequestHeaders headers, String body) {
      this.capacity = 6;
      this.cur = status;
      this.map = headers;
      this.prev = body;
   }

   /**
    * Tag 3 builds the reading chain: a CountingSource over the input that is given this holder, a
    * HeaderReader on that source, and a Decoder with an inflater on top. prev gets a second
    * HeaderReader over the decoder, which readHeaders reads from.
    */
   public MultiPurposeHolder(BufferedInput input) {
      this.capacity = 3;
      CountingSource source = new CountingSource(this, input, 1);
      InflaterHolder inflater = new InflaterHolder();
      Logger logger = Logs.LOGGER;
      HeaderReader reader = new HeaderReader(source);
      Decoder decoder = new Decoder(reader, inflater);
      this.map = decoder;
      this.prev = new HeaderReader(decoder);
   }

   /**
    * Tag 8: an empty SparseArray, with the cursor marked unset for get.
    */
   public MultiPurposeHolder(Preconditions2 owner) {
      this.capacity = 8;
      this.map = new SparseArray<>();
      this.prev = owner;
      this.cur = -1;
   }

   /**
    * Allocates room for size pairs at two slots each; both branches build the same array.
    */
   public MultiPurposeHolder(int size, int tag) {
      this.capacity = tag;
      switch(tag) {
         case 13:
            this.map = new Object[size + size];
            this.cur = 0;
            break;
         default:
            this.map = new Object[size * 2];
            this.cur = 0;
      }

   }

   /**
    * Tag 10 seeker: cur is the pid passed to PCR reads, map the timestamp adjuster, and prev the
    * packet buffer.
    */
   public MultiPurposeHolder(int pid, TimestampAdjuster adjuster) {
      this.capacity = 10;
      this.cur = pid;
      this.map = adjuster;
      this.prev = new AmfInput();
   }

   /**
    * Tag 5 sender: cur starts at 0 as the first CSeq, and map stays null until processResponse
    * runs.
    */
   public MultiPurposeHolder(RequestState state) {
      this.capacity = 5;
      this.prev = state;
   }

   /**
    * Scans at most 112800 bytes (600 packets of 188) from the current position for PCRs on the pid
    * in cur, each adjusted forward. If the first PCR is already above the target, its time is
    * returned with type -1. A later PCR above the target returns type 0 at the last PCR packet. A
    * PCR within 100000 below the target returns type 0 at its own packet. For example, with target
    * 1000000 and adjusted PCRs of 500000 at offset 0 and 950000 at offset 188, the scan stops at
    * position + 188.
    */
   @Override
   public SeekResult findTimestampPosition(ExtractorInput input, long targetTimestamp) {
      long position = input.getPosition();
      int bytesToSearch = (int)Math.min(112800L, input.getLength() - position);
      AmfInput packetBuffer = (AmfInput)this.prev;
      packetBuffer.setLimit(bytesToSearch);
      input.readFully(packetBuffer.data, 0, bytesToSearch);
      int limit = packetBuffer.limit;
      long lastPacketEnd = -1L;
      long lastPcrOffset = -1L;
      // This value marks that no PCR has been read yet, and it is also what a PCR read is compared
      // with to detect a packet without one.
      long lastPcr = -9223372036854775807L;

      while(packetBuffer.bytesLeft() >= 188) {
         byte[] data = packetBuffer.data;
         int syncOffset;
         // 71 is the transport stream sync byte 0x47.
         for(syncOffset = packetBuffer.position; syncOffset < limit && data[syncOffset] != 71; ++syncOffset) {
         }

         // When no sync byte is found, syncOffset equals limit, so the packet would overrun and
         // the scan stops.
         int packetEnd = syncOffset + 188;
         if (packetEnd > limit) {
            break;
         }

         long pcr = TsUtil.readPcrFromPacket(packetBuffer, syncOffset, this.cur);
         if (pcr != -9223372036854775807L) {
            long adjusted = ((TimestampAdjuster)this.map).adjustPtsForward(pcr);
            if (adjusted > targetTimestamp) {
               if (lastPcr == -9223372036854775807L) {
                  return new SeekResult(adjusted, -1, position);
               }

               return new SeekResult(-9223372036854775807L, 0, position + lastPcrOffset);
            }

            lastPcr = adjusted;
            if (100000L + lastPcr > targetTimestamp) {
               return new SeekResult(-9223372036854775807L, 0, position + (long)syncOffset);
            }

            lastPcrOffset = (long)syncOffset;
         }

         // Moves past the whole packet and records its end; if no PCR exceeds the target, the last
         // PCR is returned with type -2 at this end, and with no PCR at all the result is UNSET.
         packetBuffer.setPosition(packetEnd);
         lastPacketEnd = (long)packetEnd;
      }

      if (lastPcr != -9223372036854775807L) {
         return new SeekResult(lastPcr, -2, position + lastPacketEnd);
      } else {
         return SeekResult.UNSET;
      }
   }
}
