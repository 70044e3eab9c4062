/*
 * Manages audio recordings for WebRTC. While a session is active, remote audio tracks from the
 * Flutter WebRTC plugin get sinks tied to per-track WavWriters, and finishRecordings finalizes the
 * local writer and every track writer with one shared frame count and returns their results by
 * key. Session state sits in static volatile fields, while the instance methods synchronize on the
 * singleton, so add, remove and finish are serialized. Separately, muxAudioFiles encodes raw files
 * to AAC packet files and interleaves them by timestamp into one MP4.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.webrtc.AudioTrack;
import org.webrtc.AudioTrackSink;
import org.webrtc.MediaStreamTrack;

public final class AudioRecordingManager {
    /**
     * Zero means no session: addAudioTrackRecording refuses tracks and finishRecordings returns an
     * empty map; otherwise it is the start point for the frame count.
     */
    public static volatile long recordingStartNanos;
    public static volatile boolean recording;
    /**
     * Optional writer that is finished first and reported under the key "me"; it is cleared on
     * every finish.
     */
    public static volatile WavWriter activeRecorder;
    public static final AudioRecordingManager INSTANCE = new AudioRecordingManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a track id to a pair of its writer and a (track, sink) pair; the inner pair becomes
     * null once the sink is removed, but the writer is kept for finishing.
     */
    public static final HashMap trackSinks = new HashMap<>();

    /**
     * Encodes every raw 16-bit mono 48 kHz input file to AAC and muxes the results
     * as separate tracks into the file at outputPath.
     */
    public static void muxAudioFiles(String outputPath, List inputPaths) throws IOException {
        try {
            ArrayList encoded = new ArrayList<>(CollectionUtils.sizeOrDefault(inputPaths));
            Iterator iterator = inputPaths.iterator();
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                File file = new File(path);
                // Each input gets its own encoder, configured for AAC with profile 2 (AAC LC), 128
                // kbit/s and input chunks of at most 16384 bytes; flag 1 below selects encoder
                // mode.
                MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1);
                format.setInteger("aac-profile", 2);
                format.setInteger("bitrate", 128000);
                format.setInteger("max-input-size", 16384);
                MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                MediaFormat outputFormat = null;
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                // Encoded packets go to a temporary sibling file named after the input plus .aac,
                // deleted after muxing.
                File aacFile = new File(file.getPath() + ".aac");
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 65536);
                try {
                    DataOutputStream output = new DataOutputStream(
                            new BufferedOutputStream(new FileOutputStream(aacFile), 65536));
                    try {
                        byte[] buffer = new byte[4096];
                        boolean outputDone = false;
                        boolean inputDone = false;
                        long bytesRead = 0L;
                        // Feeding and draining share one loop so input and output progress
                        // together; it ends only when an output buffer carries the end-of-stream
                        // flag.
                        while (!outputDone) {
                            if (!inputDone) {
                                // Waits up to 10 ms for a free input buffer; if none is free, this
                                // pass only drains output.
                                int inputIndex = codec.dequeueInputBuffer(10000L);
                                if (inputIndex >= 0) {
                                    ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                                    ((Buffer) inputBuffer).clear();
                                    int read = input.read(buffer, 0, Math.min(4096, inputBuffer.remaining()));
                                    // Two bytes per sample at 48 kHz.
                                    long presentationTimeUs = bytesRead / 2L * 1000000L / 48000L;
                                    // End of file queues an empty buffer with the end-of-stream
                                    // flag (4) and stops feeding.
                                    if (read <= 0) {
                                        codec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        inputDone = true;
                                    } else {
                                        inputBuffer.put(buffer, 0, read);
                                        codec.queueInputBuffer(inputIndex, 0, read, presentationTimeUs, 0);
                                        bytesRead += (long) read;
                                    }
                                }
                            }
                            int outputIndex = codec.dequeueOutputBuffer(info, 10000L);
                            // -2 signals that the output format changed; the format captured here
                            // becomes this input's muxer track format.
                            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                outputFormat = codec.getOutputFormat();
                            } else if (outputIndex >= 0) {
                                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                                // Codec config buffers are skipped; each packet is stored as size, time, flags, data.
                                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                    int size = info.size;
                                    if (size > 0) {
                                        byte[] chunk = new byte[size];
                                        ((Buffer) outputBuffer).position(info.offset);
                                        outputBuffer.get(chunk);
                                        output.writeInt(info.size);
                                        output.writeLong(info.presentationTimeUs);
                                        // The end-of-stream bit is cleared in the stored flags, so
                                        // the muxer sees only the remaining flags.
                                        output.writeInt(info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        output.write(chunk);
                                    }
                                }
                                // Every dequeued buffer goes back to the codec, including skipped
                                // config buffers and empty ones.
                                codec.releaseOutputBuffer(outputIndex, false);
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    outputDone = true;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        CloseUtils.closeFinally(output, t);
                        throw t;
                    }
                    output.close();
                } catch (Throwable t) {
                    codec.release();
                    CloseUtils.closeFinally(input, t);
                    throw t;
                }
                input.close();
                codec.stop();
                codec.release();
                // An encoder that never reported a format leaves no usable track, so processing
                // stops here through Errors.fail and no muxing happens.
                if (outputFormat == null) {
                    Errors.fail("the encoder gave no format");
                    return;
                }
                encoded.add(new ValuePair(outputFormat, aacFile));
            }
            MediaMuxer muxer = new MediaMuxer(outputPath, 0);
            try {
                ArrayList trackIndices = new ArrayList<>(CollectionUtils.sizeOrDefault(encoded));
                for (int index = 0; index < encoded.size(); index++) {
                    ValuePair pair = (ValuePair) encoded.get(index);
                    // Track indices are stored in the same order as encoded, so a list position
                    // links a reader to its muxer track.
                    trackIndices.add(Integer.valueOf(muxer.addTrack((MediaFormat) pair.first)));
                }
                // Started only after all tracks are added, since MediaMuxer accepts no new tracks
                // once started.
                muxer.start();
                ArrayList readers = new ArrayList<>(CollectionUtils.sizeOrDefault(encoded));
                for (int index = 0; index < encoded.size(); index++) {
                    File aacFile = (File) ((ValuePair) encoded.get(index)).second;
                    DataInputStream stream = new DataInputStream(
                            new BufferedInputStream(new FileInputStream(aacFile), 65536));
                    PacketReader reader = new PacketReader(stream);
                    // Primes each reader with its first packet so the merge loop can compare
                    // timestamps right away.
                    reader.readPacket();
                    readers.add(reader);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                try {
                    while (true) {
                        // Write the pending packet with the earliest timestamp across all tracks.
                        int next = -1;
                        for (int index = 0; index < readers.size(); index++) {
                            PacketReader reader = (PacketReader) readers.get(index);
                            // Strict less-than means that on equal timestamps the lower input
                            // index goes first; two packets at time 0 write track 0 before track
                            // 1.
                            if (reader.complete && (next < 0 || reader.timestamp < ((PacketReader) readers.get(next)).timestamp)) {
                                next = index;
                            }
                        }
                        if (next < 0) {
                            break;
                        }
                        PacketReader reader = (PacketReader) readers.get(next);
                        info.set(0, reader.length, reader.timestamp, reader.flags);
                        muxer.writeSampleData(((Number) trackIndices.get(next)).intValue(),
                                ByteBuffer.wrap(reader.buffer, 0, reader.length), info);
                        reader.readPacket();
                    }
                } finally {
                    // Runs even when muxing fails, so the temporary packet files are always closed
                    // and deleted; close errors are swallowed so every file gets its turn.
                    for (int index = 0; index < readers.size(); index++) {
                        PacketReader reader = (PacketReader) readers.get(index);
                        try {
                            reader.input.close();
                        } catch (Throwable ignored) {
                            // Closing failures are ignored.
                        }
                    }
                    for (int index = 0; index < encoded.size(); index++) {
                        ((File) ((ValuePair) encoded.get(index)).second).delete();
                    }
                }
                muxer.stop();
            } finally {
                muxer.release();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves this method unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Attaches a sink on the remote audio track, tied to a writer for trackId; returns false when
     * no session is active or the id doesn't resolve to an AudioTrack. An existing writer for the
     * id is reused and path is then ignored, so re-adding a track continues the same file; any
     * previous sink is detached first.
     */
    public final boolean addAudioTrackRecording(String trackId, String remoteTrackId, String path) throws FileNotFoundException {
        synchronized (this) {
            if (recordingStartNanos != 0L) {
                FlutterWebRTCPlugin plugin = FlutterWebRTCPlugin.sharedSingleton;
                AudioTrack track = null;
                MediaStreamTrack remoteTrack;
                if (plugin != null) {
                    remoteTrack = plugin.getRemoteTrack(remoteTrackId);
                } else {
                    remoteTrack = null;
                }
                // A missing plugin, an unknown id or a non-audio track all end as false.
                if (remoteTrack instanceof AudioTrack) {
                    track = (AudioTrack) remoteTrack;
                }
                if (track == null) {
                    return false;
                }
                ValuePair entry = (ValuePair) trackSinks.get(trackId);
                WavWriter writer;
                if (entry == null || (writer = (WavWriter) entry.first) == null) {
                    writer = new WavWriter(new File(path));
                }
                if (entry != null) {
                    ValuePair sink = (ValuePair) entry.second;
                    if (sink != null) {
                        try {
                            ((AudioTrack) sink.first).removeSink((AudioTrackSink) sink.second);
                        } catch (Throwable ignored) {
                            // The previous sink may already be gone.
                        }
                    }
                }
                AudioSinkAdapter writerSink = new AudioSinkAdapter(0, writer);
                track.addSink(writerSink);
                ValuePair trackSink = new ValuePair(track, writerSink);
                // The track and sink are stored alongside the writer so that removal can detach
                // exactly this sink later.
                trackSinks.put(trackId, new ValuePair(writer, trackSink));
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches the track's sink but keeps its writer in the map, so a later add continues the file
     * and finishRecordings still finishes it; unknown ids are ignored.
     */
    public final synchronized void removeAudioTrackRecording(String trackId) {
        ValuePair entry = (ValuePair) trackSinks.get(trackId);
        if (entry == null) {
            return;
        }
        ValuePair sink = (ValuePair) entry.second;
        if (sink != null) {
            try {
                ((AudioTrack) sink.first).removeSink((AudioTrackSink) sink.second);
            } catch (Throwable ignored) {
                // The sink may already be gone.
            }
        }
        trackSinks.put(trackId, new ValuePair(entry.first, null));
    }

    /**
     * Ends the session: finishes and closes the local writer and every track writer, and returns
     * each writer's result keyed by "me" or by track id. Without an active session it returns the
     * empty map and changes nothing.
     */
    public final synchronized Map finishRecordings() throws IOException {
        if (recordingStartNanos == 0L) {
            return EmptyMapHolder.EMPTY;
        }
        // Recording length in samples at 48 kHz.
        long frames = (SystemClock.elapsedRealtimeNanos() - recordingStartNanos) * 48000L / 1000000000L;
        HashMap results = new HashMap<>();
        WavWriter writer = activeRecorder;
        if (writer != null) {
            // finish closes the output while holding the writer's monitor, which serializes the
            // close with any other code that locks the same writer.
            writer.finish(frames);
            results.put("me", writer.result);
        }
        activeRecorder = null;
        Set keys = trackSinks.keySet();
        // Iterates over a copied key list because removeAudioTrackRecording writes to trackSinks
        // inside the loop.
        for (Object key : CollectionUtils.toList(keys)) {
            String trackId = (String) key;
            WavWriter trackWriter = (WavWriter) ((ValuePair) trackSinks.get(trackId)).first;
            // The sink is detached before the writer is finished and closed.
            removeAudioTrackRecording(trackId);
            trackWriter.finish(frames);
            results.put(trackId, trackWriter.result);
        }
        trackSinks.clear();
        // Resetting to zero ends the session, so later adds return false until it is set again.
        recordingStartNanos = 0L;
        return results;
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so checked exceptions pass through undeclared;
        // the RuntimeException return type lets callers write throw rethrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
