/*
 * Interface for a component that takes input and output data as ByteBuffers at given positions and
 * also handles frames, samples, seeking, track selection, bounds, buffer sizes, flushing and
 * resetting; it has no behaviour of its own.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface CodecBufferSink {
    boolean isActive();

    Object peekInput();

    Object peekOutput();

    int count();

    int readSegment(int offset, int limit, int index);

    void writeInput(int position, ByteBuffer data);

    void writeOutput(int position, ByteBuffer data);

    void seekTo(int positionMs);

    void queueFrame(int frameNumber, int width, int height, int widthAlignment, int heightAlignment);

    void queueSample(long durationMs, int surfaceWidth, long trackId);

    void reset();

    void setBounds(int position, int width);

    void setBufferSize(int index, int bufferSize);

    void flush();

    void selectTrack(int index);

    void releaseOutput(int i);

    int compare(int i, int length);

    Object getTag();
}
