package unnamed;

import java.util.Iterator;

public abstract class SpeechUtils {
    public static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * True only on API 33 and above, and only when the platform reports on-device recognition.
     * Anything thrown by the check is reported and counts as unavailable.
     */
    public static boolean hasOnDeviceRecognizer(android.content.Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            boolean available;
            try {
                available = android.speech.SpeechRecognizer.isOnDeviceRecognitionAvailable(context);
            } catch (Throwable th) {
                ConcatUtils.failure(th);
                available = false;
            }
            if (available) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes one track to 16-bit little-endian interleaved PCM. Channels are averaged to mono.
     * Resampling picks the nearest lower source frame, with no filtering. Example: 441000 frames
     * at 44100 Hz with targetRate 16000 give 160000 samples, and output 1 reads source frame
     * 1*44100/16000 = 2.
     */
    public static short[] decodeAudioToPcm(String path, int trackIndex, int targetRate) throws java.io.IOException {
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        android.media.MediaCodec codec = null;
        int outSampleRate;
        int outChannels;
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        try {
        extractor.setDataSource(path);
        extractor.selectTrack(trackIndex);
        android.media.MediaFormat format = extractor.getTrackFormat(trackIndex);
        String mime = format.getString("mime");
        codec = android.media.MediaCodec.createDecoderByType(mime);
        codec.configure(format, (android.view.Surface) null, (android.media.MediaCrypto) null, 0);
        codec.start();

        // These are the track's declared values. They are replaced if the decoder reports a new
        // output format (-2).
        outSampleRate = format.getInteger("sample-rate");
        outChannels = format.getInteger("channel-count");
        android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
        boolean extractorDone = false;
        boolean done = false;

        while (!done) {
            if (!extractorDone) {
                // The 10000 µs timeouts keep the loop alternating between feeding input and
                // draining output.
                int inIdx = codec.dequeueInputBuffer(10000L);
                if (inIdx >= 0) {
                    java.nio.ByteBuffer buf = codec.getInputBuffer(inIdx);
                    int sz = extractor.readSampleData(buf, 0);
                    if (sz < 0) {
                        // Flag 4 marks end of stream. An empty buffer carrying it tells the
                        // decoder no more input follows.
                        codec.queueInputBuffer(inIdx, 0, 0, 0L, android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        extractorDone = true;
                    } else {
                        codec.queueInputBuffer(inIdx, 0, sz, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIdx = codec.dequeueOutputBuffer(info, 10000L);
            if (outIdx == android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outSampleRate = codec.getOutputFormat().getInteger("sample-rate");
                outChannels = codec.getOutputFormat().getInteger("channel-count");
            } else if (outIdx >= 0) {
                java.nio.ByteBuffer buf = codec.getOutputBuffer(outIdx);
                byte[] data = new byte[info.size];
                buf.position(info.offset);
                buf.get(data);
                baos.write(data);
                codec.releaseOutputBuffer(outIdx, false);
                // The loop ends only when an output buffer carries the end-of-stream flag.
                if ((info.flags & android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) done = true;
            }
        }

        codec.stop();
        } finally {
            if (codec != null) codec.release();
            extractor.release();
        }

        byte[] pcm = baos.toByteArray();
        // Math.max guards the division against a channel count of 0.
        int totalFrames = pcm.length / 2 / Math.max(1, outChannels);
        // Long arithmetic keeps totalFrames * targetRate from overflowing int.
        int outFrames = (int) ((long) totalFrames * targetRate / outSampleRate);
        short[] resampled = new short[outFrames];

        for (int i = 0; i < outFrames; i++) {
            int srcFrame = (int) ((long) i * outSampleRate / targetRate);
            // Clamps to the last frame so rounding never reads past the buffer.
            if (srcFrame >= totalFrames) srcFrame = totalFrames - 1;
            int sum = 0;
            for (int ch = 0; ch < outChannels; ch++) {
                int bp = (srcFrame * outChannels + ch) * 2;
                // The high byte is sign-extended and the low byte masked, giving a signed 16-bit
                // sample.
                sum += ((pcm[bp + 1] << 8) | (pcm[bp] & 0xFF));
            }
            resampled[i] = (short) (sum / outChannels);
        }
        return resampled;
    }

    /**
     * Decodes to 16 kHz mono and finds speech ranges by RMS energy over 30 ms windows. Each range
     * is fed through a pipe to a recognizer started on the main thread. Returns maps with start
     * and end in ms and the trimmed text, skipping blank results.
     */
    public static java.util.ArrayList transcribeSpeech(android.content.Context context, String audioPath, int trackIndex, String locale) throws java.io.IOException, InterruptedException {
        short[] pcmShorts = decodeAudioToPcm(audioPath, trackIndex, 16000);
        java.util.ArrayList newSegments = new java.util.ArrayList();

        // окно = 480 отсчетов (30 мс при 16 кГц)
        int windowFrames = 480;
        // A trailing remainder shorter than one window is ignored.
        int totalWindows = pcmShorts.length / windowFrames;

        IndexRange rangeFrames = RangeCoercer.toRange(0, totalWindows);
        java.util.ArrayList windowEnergies = new java.util.ArrayList(CollectionUtils.sizeOrDefault(rangeFrames));
        Iterator frameIt = rangeFrames.iterator();
        while (true) {
            IndexRangeIterator rangeIt = (IndexRangeIterator) frameIt;
            if (!rangeIt.hasMore) {
                break;
            }
            int w = rangeIt.nextInt();
            int startIdx = w * windowFrames;
            int endIdx = startIdx + windowFrames;
            double sum = 0.0;
            for (int j = startIdx; j < endIdx; j++) {
                double s = pcmShorts[j];
                sum += s * s;
            }
            windowEnergies.add(Double.valueOf(Math.sqrt(sum / windowFrames)));
        }

        java.util.List ranges = (java.util.List) EmptyListHolder.EMPTY;
        if (!windowEnergies.isEmpty()) {
            java.util.List sortedEnergies = CollectionUtils.sorted(windowEnergies);
            // The noise floor is the energy at the 10th percentile. The threshold is three times
            // the floor, but never below 300. Example: 100 windows with sorted energy 150 at index
            // 10 give a threshold of 450.
            double noiseFloor = ((Number) sortedEnergies.get(windowEnergies.size() / 10)).doubleValue();
            double speechThreshold = Math.max(300.0, noiseFloor * 3.0);

            java.util.ArrayList detectedRanges = new java.util.ArrayList();
            int speechStart = -1;
            int speechEnd = -1;

            Iterator energyIt = windowEnergies.iterator();
            int i = 0;
            while (energyIt.hasNext()) {
                double e = ((Number) energyIt.next()).doubleValue();
                int i2 = i + 1;
                if (e >= speechThreshold) {
                    if (speechStart < 0) speechStart = i;
                    speechEnd = i;
                }
                // фрагмент закрывается после паузы, при превышении максимальной длины или в конце записи
                if (speechStart >= 0 && ((i - speechEnd > 23 || i - speechStart >= 833 || i == windowEnergies.size() - 1))) {
                    // A range closes after more than 23 quiet windows (about 0.7 s) or at 833
                    // windows (about 25 s). Ranges under 10 windows (300 ms) are dropped. Kept
                    // ranges are padded by 5 windows (150 ms) on each side, clamped to the
                    // recording.
                    if (speechEnd + 1 - speechStart >= 10) {
                        Integer startSample = Math.max(0, speechStart - 5) * windowFrames;
                        Integer endSample = Math.min(windowEnergies.size(), speechEnd + 5 + 1) * windowFrames;
                        detectedRanges.add(new ValuePair(startSample, endSample));
                    }
                    // speechEnd is left stale, but the next range start overwrites it before it is
                    // read.
                    speechStart = -1;
                }
                i = i2;
            }
            ranges = detectedRanges;
        }

        Iterator segIt = ranges.iterator();
        while (segIt.hasNext()) {
            ValuePair range = (ValuePair) segIt.next();
            int startSample = ((Number) range.first).intValue();
            int endSample = ((Number) range.second).intValue();
            String text = null;

            android.os.ParcelFileDescriptor[] pipe = android.os.ParcelFileDescriptor.createPipe();
            android.os.ParcelFileDescriptor readFd = pipe[0];
            android.os.ParcelFileDescriptor writeFd = pipe[1];

            java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
            ValueRef resultRef = new ValueRef();
            ValueRef recognizerRef = new ValueRef();

            // The recognizer is created and run on the main thread. This thread only writes audio
            // and waits.
            mainHandler.post(new RecognizeTask(context, recognizerRef, resultRef, latch, locale, pipe));

            java.io.FileOutputStream fos = new java.io.FileOutputStream(writeFd.getFileDescriptor());
            try {
                // PCM фрагмента плюс 8000 отсчетов тишины в конце
                int pcmSize = (endSample - startSample + 8000) * 2;
                // The array starts zero-filled, so the bytes after the segment form the 0.5 s of
                // silence. Samples are written low byte first.
                byte[] pcmBytes = new byte[pcmSize];
                for (int j = startSample; j < endSample; j++) {
                    int off = (j - startSample) * 2;
                    pcmBytes[off] = (byte) (pcmShorts[j] & 0xFF);
                    pcmBytes[off + 1] = (byte) ((pcmShorts[j] >> 8) & 0xFF);
                }
                try {
                    fos.write(pcmBytes);
                } catch (Throwable th) {
                    // ошибка записи игнорируется
                }
            } catch (Throwable e2) {
                CloseUtils.closeFinally(fos, e2);
                throw e2;
            }
            fos.close();

            try {
                // Closing the write end signals end of input to the reading side.
                writeFd.close();
            } catch (Throwable th) {
                // ошибка закрытия игнорируется
            }

            // Waits at most 60 s. The result of await is not checked, so after a timeout resultRef
            // may still be null and the segment is skipped.
            latch.await(60L, java.util.concurrent.TimeUnit.SECONDS);
            mainHandler.post(new RefActionRunnable(recognizerRef, 1));

            try {
                readFd.close();
            } catch (Throwable th) {
                // ошибка закрытия игнорируется
            }

            text = (String) resultRef.value;
            if (text != null && !TextUtils2.isBlank(text)) {
                ValuePair[] pairs = new ValuePair[3];
                // Samples convert to ms at 16000 per second. Example: sample 24000 gives 1500 ms.
                pairs[0] = new ValuePair("start", Long.valueOf(startSample * 1000L / 16000L));
                pairs[1] = new ValuePair("end", Long.valueOf(endSample * 1000L / 16000L));
                pairs[2] = new ValuePair("text", TextUtils2.trim(text).toString());
                Object resultMap = MapFactory.mapOf(pairs);
                newSegments.add(resultMap);
            }
        }

        return newSegments;
    }

}
