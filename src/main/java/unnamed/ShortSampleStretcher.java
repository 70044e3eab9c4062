/*
 * Implements CodecBufferSink for 16-bit samples, holding interleaved input, output and
 * interpolation arrays plus an array of block averages. StretchConfig supplies the channel count
 * and the frame counters inputFrames, outputFrames and interpolationFrames, which the copy methods
 * use as write offsets and the grow methods as the current fill. A caller grows an array before
 * writing into it, copies input in, cross-fades or interpolates into output, then drains output.
 * searchPitchPeriod records difference statistics that reset and flush update and isActive reads.
 */
package unnamed;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class ShortSampleStretcher implements CodecBufferSink {
    public Object outputBuffer;
    /**
     * Sized frameCount with one short per averaged block, while the other arrays hold frameCount
     * times channels shorts.
     */
    public final Serializable averageBuffer;
    public Object config;
    public Serializable inputBuffer;
    /**
     * Largest per-sample difference found by the last period search.
     */
    public int averageDelta;
    /**
     * Smallest per-sample difference found by the last period search.
     */
    public int pendingSamples;
    public Serializable interpolationBuffer;
    /**
     * Value of pendingSamples saved by reset, which isActive compares against.
     */
    public int emittedSamples;

    public ShortSampleStretcher(StretchConfig config) {
        this.config = config;
        int frameCount = config.frameCount;
        averageBuffer = new short[frameCount];
        int size = frameCount * config.channels;
        inputBuffer = new short[size];
        outputBuffer = new short[size];
        interpolationBuffer = new short[size];
    }

    /**
     * Copies {@code byteCount} bytes of 16-bit samples from the buffer behind the queued input frames.
     */
    @Override
    public void writeInput(int byteCount, ByteBuffer buffer) {
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        short[] input = (short[]) inputBuffer;
        StretchConfig stretchConfig = (StretchConfig) config;
        // Writes after the queued frames: with 2 channels, inputFrames 10 and byteCount 8 it fills
        // shorts 20 to 23. The view starts at the buffer's position in its byte order but doesn't
        // move it, hence the explicit advance.
        shortBuffer.get(input, stretchConfig.inputFrames * stretchConfig.channels, byteCount / 2);
        ((Buffer) buffer).position(buffer.position() + byteCount);
    }

    /**
     * Grows the output buffer so that it holds the given number of additional frames.
     */
    @Override
    public void releaseOutput(int requiredCapacity) {
        outputBuffer = ensureCapacity((short[]) outputBuffer, ((StretchConfig) config).outputFrames, requiredCapacity);
    }

    @Override
    public boolean isActive() {
        int pendingSamples = this.pendingSamples;
        // True only when both statistics and skipThreshold are nonzero, the largest difference is
        // at most three times the smallest, and the smallest exceeds 1.5 times the saved value:
        // pending 10, averageDelta 25 and emitted 6 pass, since 25 ≤ 30 and 20 > 18.
        return pendingSamples != 0 && ((StretchConfig) config).skipThreshold != 0
          && averageDelta <= pendingSamples * 3
          && pendingSamples * 2 > emittedSamples * 3;
    }

    /**
     * Writes {@code count} frames of the output buffer to the given ByteBuffer.
     */
    @Override
    public void writeOutput(int count, ByteBuffer buffer) {
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        short[] output = (short[]) outputBuffer;
        int channels = ((StretchConfig) config).channels;
        // Always copies from index 0, count times channels shorts, then advances the ByteBuffer by
        // two bytes per short because the view leaves it unmoved.
        shortBuffer.put(output, 0, count * channels);
        ((Buffer) buffer).position(count * 2 * channels + buffer.position());
    }

    /**
     * Writes one output frame interpolated between two neighbouring frames of the interpolation buffer.
     */
    @Override
    public void queueSample(long sampleValue, int channelIndex, long samplesPerChannel) {
        int channel = 0;
        while (true) {
            StretchConfig stretchConfig = (StretchConfig) config;
            int channels = stretchConfig.channels;
            if (channel >= channels) {
                return;
            }
            short[] output = (short[]) outputBuffer;
            // One short per channel goes into the frame at outputFrames.
            int outputIndex = stretchConfig.outputFrames * channels + channel;
            short[] interpolation = (short[]) interpolationBuffer;
            int baseIndex = channelIndex * channels + channel;
            short previousValue = interpolation[baseIndex];
            short nextValue = interpolation[baseIndex + channels];
            long targetPosition = stretchConfig.frameScale * sampleValue;
            int segment = stretchConfig.segment;
            long nextBoundary = (segment + 1) * samplesPerChannel;
            long remainingDuration = nextBoundary - targetPosition;
            // interval always equals samplesPerChannel, and remainingDuration is the distance from
            // targetPosition to the next segment boundary.
            long interval = nextBoundary - segment * samplesPerChannel;
            // Linear weights: samplesPerChannel 4, segment 0, frameScale 1 and sampleValue 1 give
            // remaining 3 and (next + 3 × previous) / 4, truncated toward zero.
            output[outputIndex] = (short) (int) (((interval - remainingDuration) * nextValue + previousValue * remainingDuration) / interval);
            channel++;
        }
    }

    /**
     * Overwrites {@code length} frames of the input buffer with zeros.
     */
    @Override
    public void setBufferSize(int startIndex, int length) {
        // startIndex is a raw short index, while length is multiplied by the channel count.
        for (int i = 0; i < ((StretchConfig) config).channels * length; i++) {
            ((short[]) inputBuffer)[startIndex + i] = 0;
        }
    }

    @Override
    public void flush() {
        // Zeroing pendingSamples makes isActive false until the next period search.
        emittedSamples = averageDelta = pendingSamples = 0;
    }

    /**
     * Returns the interpolation buffer.
     */
    @Override
    public Object getTag() {
        // The live array is returned, so writes by the caller change the interpolation data.
        return (short[]) interpolationBuffer;
    }

    /**
     * Cross-fades {@code alignment} frames of two input positions into the output buffer.
     */
    @Override
    public void queueFrame(int alignment, int sampleCount, int targetBandwidth, int inputOffset, int outputOffset) {
        // sampleCount serves as both the interleave stride and the channel count, so each channel
        // fades separately.
        short[] destination = (short[]) outputBuffer;
        short[] source = (short[]) inputBuffer;
        int index = 0;
        while (index < sampleCount) {
            int indexAndOffset = targetBandwidth * sampleCount + index;
            int combinedIndex = outputOffset * sampleCount + index;
            int indexWithStride = inputOffset * sampleCount + index;
            for (int offset = 0; offset < alignment; offset++) {
                // The outputOffset sample's weight rises by 1/alignment per frame while the
                // inputOffset sample's falls: with alignment 4, frame 1 is (outputOffset value + 3
                // × inputOffset value) / 4. With alignment 0 nothing is written and no division
                // runs.
                destination[indexAndOffset] = (short) ((source[combinedIndex] * offset + (alignment
                        - offset) * source[indexWithStride]) / alignment);
                indexAndOffset += sampleCount;
                indexWithStride += sampleCount;
                combinedIndex += sampleCount;
            }

            index++;
        }
    }

    /**
     * Fills the average buffer with the mean of each block of {@code scaleFactor} frames.
     */
    @Override
    public void setBounds(int startOffset, int scaleFactor) {
        short[] input = (short[]) inputBuffer;
        StretchConfig stretchConfig = (StretchConfig) config;
        // Frames after the last whole block are ignored; scaleFactor 0 throws ArithmeticException.
        int outputSize = stretchConfig.frameCount / scaleFactor;
        int channels = stretchConfig.channels;
        // Channels are averaged together: 2 channels and scaleFactor 4 average 8 shorts with
        // truncating division.
        int blockSize = scaleFactor * channels;
        int start = startOffset * channels;
        for (int i = 0; i < outputSize; i++) {
            int sum = 0;
            for (int j = 0; j < blockSize; j++) {
                sum += input[i * blockSize + start + j];
            }
            int average = sum / blockSize;
            ((short[]) averageBuffer)[i] = (short) average;
        }
    }

    @Override
    public int readSegment(int i, int readPos, int segmentNum) {
        // Searches the input array starting at frame i.
        return searchPitchPeriod((short[]) inputBuffer, i, readPos, segmentNum);
    }

    /**
     * Grows the interpolation buffer so that it holds the given number of additional frames.
     */
    @Override
    public void selectTrack(int requiredCapacity) {
        interpolationBuffer = ensureCapacity((short[]) interpolationBuffer, ((StretchConfig) config).interpolationFrames, requiredCapacity);
    }

    /**
     * Returns the number of bytes per sample.
     */
    @Override
    public int count() {
        return 2;
    }

    /**
     * Grows the input buffer so that it holds the given number of additional frames.
     */
    @Override
    public void seekTo(int positionInFrames) {
        inputBuffer = ensureCapacity((short[]) inputBuffer, ((StretchConfig) config).inputFrames, positionInFrames);
    }

    @Override
    public void reset() {
        // Saves the current smallest difference for the next isActive comparison.
        emittedSamples = pendingSamples;
    }

    @Override
    public Object peekOutput() {
        // Returns the input array itself, not a copy.
        return (short[]) inputBuffer;
    }

    @Override
    public Object peekInput() {
        // Returns the output array itself, not a copy.
        return (short[]) outputBuffer;
    }

    @Override
    public int compare(int increment, int start) {
        // Searches the average array from its start.
        return searchPitchPeriod((short[]) averageBuffer, 0, increment, start);
    }

    /**
     * Returns the array, or a copy grown by half plus the required frames when it is too small.
     */
    public short[] ensureCapacity(short[] array, int capacity, int requiredCapacity) {
        int length = array.length;
        int channels = ((StretchConfig) config).channels;
        int frames = length / channels;
        // For example, 200 shorts over 2 channels is 100 frames; 90 used plus 20 required exceeds
        // that, so the copy holds (150 + 20) × 2 = 340 shorts, with existing samples kept and the
        // rest zero.
        if (capacity + requiredCapacity <= frames) {
            return array;
        }
        return Arrays.copyOf(array, (frames * 3 / 2 + requiredCapacity) * channels);
    }

    /**
     * Finds the period between {@code increment} and {@code start} with the smallest average
     * difference and records the smallest and largest average differences.
     */
    public int searchPitchPeriod(short[] array, int limit, int increment, int start) {
        int offset = limit * ((StretchConfig) config).channels;
        int worstPeriod = 255;
        int minDiff = 1;
        int bestPeriod = 0;
        int maxDiff = 0;
        for (int period = increment; period <= start; period++) {
            int diff = 0;
            // Reads shorts offset through offset + 2 × period − 1, so the array must hold at least
            // offset + 2 × start shorts.
            for (int iterator = 0; iterator < period; iterator++) {
                diff += Math.abs(array[offset + iterator] - array[offset + period + iterator]);
            }
            // The first period always becomes best because bestPeriod starts at 0; a later one
            // replaces it only when diff/period is strictly smaller, compared by
            // cross-multiplying: diff 10 at period 2 and 12 at period 3 pick 3, since 24 < 30.
            if (diff * bestPeriod < minDiff * period) {
                bestPeriod = period;
                minDiff = diff;
            }
            // Tracks the largest diff/period the same way; any nonzero diff beats the starting
            // maxDiff 0, and if every diff is zero worstPeriod stays 255 and averageDelta becomes
            // 0.
            if (diff * worstPeriod > maxDiff * period) {
                worstPeriod = period;
                maxDiff = diff;
            }
        }
        // If no period ran, as when increment exceeds start, bestPeriod is still 0 and this
        // division throws ArithmeticException.
        pendingSamples = minDiff / bestPeriod;
        averageDelta = maxDiff / worstPeriod;
        return bestPeriod;
    }

    /**
     * Sets only the statistics and the three named fields; config and interpolationBuffer stay
     * null.
     */
    public ShortSampleStretcher(byte[] data, String averageBuffer, ArrayList outputBuffer, String inputBuffer, int averageDelta, int pendingSamples, int emittedSamples) {
        this.averageBuffer = averageBuffer;
        this.outputBuffer = outputBuffer;
        this.inputBuffer = inputBuffer;
        this.pendingSamples = pendingSamples;
        this.averageDelta = averageDelta;
        this.emittedSamples = emittedSamples;
    }
}
