/*
 * Writes 16-bit little-endian mono PCM at 48000 samples per second to a buffered file stream, with
 * samplesWritten tracking the output position in samples. writeSamples fills a large gap before a
 * block with silence, then resamples the block and appends it. finish pads to the final length,
 * closes the stream and records the path. Only raw sample bytes are written here, with no header.
 * Every writing method is synchronized on the instance.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WavWriter {
    public final BufferedOutputStream output;
    public long samplesWritten;
    /** The file's path, once finish has written all of it. */
    public String result;
    private final File file;

    public WavWriter(File file) throws FileNotFoundException {
        this.output = new BufferedOutputStream(new FileOutputStream(file), 65536);
        this.file = file;
    }

    /** Pads with silence up to totalSamples (the length of the whole recording), flushes and closes. */
    public synchronized void finish(long totalSamples) throws IOException {
        try {
            writeSilence(totalSamples);
            output.flush();
        } finally {
            // The stream is closed even if padding or flushing fails, and result is set only when
            // all of it succeeds.
            output.close();
        }
        result = file.getPath();
    }

    // Resamples the given frames to 48 kHz mono 16-bit PCM by linear interpolation.
    public synchronized void writeSamples(long sampleCount, int frameCount, int sourceRate, int channelCount, SampleLookup audioRq) {
        try {
            long gap = sampleCount - this.samplesWritten;
            // 4800 samples is 0.1 s at 48 kHz. sampleCount marks where this block ends, so silence
            // runs up to its start: for example, 0 written, sampleCount 10000 and 441 frames at
            // 44100 Hz give 480 output samples and silence up to 9520.
            if (gap > 4800) {
                writeSilence(sampleCount - frameCount * 48000L / (long) (sourceRate < 1 ? 1 : sourceRate));
            }
            gap = this.samplesWritten - sampleCount;
            // A block that ends more than 4800 samples behind what is already written is dropped.
            if (!(gap > 4800)) {
                // A source rate below 1 is treated as 1, so this division never divides by zero.
                int outputFrames = (int) (48000L * (long) frameCount / (long) (sourceRate < 1 ? 1 : sourceRate));
                byte[] pcmBytes = new byte[outputFrames * 2];

                for (int frame = 0; frame < outputFrames; ++frame) {
                    double position = (double) frame * sourceRate;
                    // At 44100 Hz, output frame 10 maps to source position 9.1875, giving i 9, j
                    // 10 and f 0.1875.
                    double index = position / 48000.0;
                    int i = (int) index;
                    i = Math.min(i, frameCount - 1);
                    int j = Math.min(i + 1, frameCount - 1);
                    float f = (float) (index - (double) i);

                    float sum = 0.0F;
                    for (int channel = 0; channel < channelCount; ++channel) {
                        float value = (1.0F - f) * ((Number) audioRq.get(i, channel)).floatValue();
                        sum += ((Number) audioRq.get(j, channel)).floatValue() * f + value;
                    }

                    // Channels are averaged, clamped to the 16-bit range and stored low byte
                    // first.
                    int sample = (int) RangeCoercer.coerceIn(sum / channelCount, -32768.0F, 32767.0F);
                    int arrayIndex = frame * 2;
                    pcmBytes[arrayIndex] = (byte) (sample & 0xFF);
                    pcmBytes[arrayIndex + 1] = (byte) ((sample >> 8) & 0xFF);
                }

                this.output.write(pcmBytes);
                this.samplesWritten += outputFrames;
            }
        } catch (Throwable t) {
            // Any failure, IOException included, is rethrown unchanged without being declared.
            throw sneakyThrow(t);
        }
    }

    public synchronized void writeSilence(long totalSamples) throws IOException {
        long missing = totalSamples - this.samplesWritten;
        if (!(missing <= 0)) {
            // Zeros are written in chunks of at most 48000 samples; for example, 100000 missing
            // samples are written as 48000, 48000 and then 4000.
            int block = (int) Math.min(missing, 48000L);
            byte[] buffer = new byte[block * 2];

            while (missing > 0) {
                int frames = (int) Math.min(missing, buffer.length / 2);
                this.output.write(buffer, 0, frames * 2);
                missing -= frames;
            }

            this.samplesWritten = totalSamples;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
