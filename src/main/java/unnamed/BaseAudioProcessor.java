package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A convenience base class for {@link AudioProcessor} implementations.
 */
public abstract class BaseAudioProcessor implements AudioProcessor {

  public AudioFormat2 inputFormat;
  public AudioFormat2 outputFormat;
  public AudioFormat2 pendingInputFormat;
  public AudioFormat2 pendingOutputFormat;
  public ByteBuffer buffer;
    public ByteBuffer outputBuffer;
  public boolean ended;

  /** Creates a new audio processor in which audio is initially inactive. */
  public BaseAudioProcessor() {
    buffer = AudioProcessor.EMPTY_BUFFER;
    inputFormat = AudioFormat2.NOT_SET;
    outputFormat = AudioFormat2.NOT_SET;
    pendingInputFormat = AudioFormat2.NOT_SET;
    pendingOutputFormat = AudioFormat2.NOT_SET;
    this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
  }

    @Override
  public final AudioFormat2 configure(AudioFormat2 inputFormat)
      throws AudioProcessingException {
    pendingInputFormat = inputFormat;
    pendingOutputFormat = onConfigure(inputFormat);
    // An inactive processor reports NOT_SET, but inputFormat is still kept for a later flush.
    return isActive() ? pendingOutputFormat : AudioFormat2.NOT_SET;
  }

    @Override
  public boolean isActive() {
    return pendingOutputFormat != AudioFormat2.NOT_SET;
  }

    @Override
  public final void queueEndOfStream() {
    ended = true;
    onQueueEndOfStream();
  }

    @Override
  public ByteBuffer getOutput() {
    // Output is handed out once; a second call before new output returns EMPTY_BUFFER.
    ByteBuffer outputBuffer = this.outputBuffer;
    this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
    return outputBuffer;
  }

    @Override
  public boolean isEnded() {
    // Ended only after end of stream is queued and the last output has been taken.
    return ended && outputBuffer == AudioProcessor.EMPTY_BUFFER;
  }

    @Override
  public final void flush() {
    outputBuffer = AudioProcessor.EMPTY_BUFFER;
    ended = false;
    // A flush applies the pending formats. reset below clears them instead.
    inputFormat = pendingInputFormat;
    outputFormat = pendingOutputFormat;
    onFlush();
  }

    @Override
  public final void reset() {
    outputBuffer = AudioProcessor.EMPTY_BUFFER;
    ended = false;
    buffer = AudioProcessor.EMPTY_BUFFER;
    inputFormat = AudioFormat2.NOT_SET;
    outputFormat = AudioFormat2.NOT_SET;
    pendingInputFormat = AudioFormat2.NOT_SET;
    pendingOutputFormat = AudioFormat2.NOT_SET;
    onReset();
  }

  // Internal methods.

  /**
   * Called when the processor is configured for a new input format.
   *
   * @param inputFormat The configured input format.
   * @return The configured output format, or {@link AudioFormat2#NOT_SET} if the processor
   *     will be inactive.
   * @throws AudioProcessingException If the input format is not supported by the processor.
   */
  public abstract AudioFormat2 onConfigure(AudioFormat2 inputFormat)
      throws AudioProcessingException;

  /**
   * Called when the end-of-stream is queued to the processor.
   */
  public void onQueueEndOfStream() {
    // Do nothing.
  }

  /**
   * Called when the processor is flushed.
   */
  public void onFlush() {
    // Do nothing.
  }

  /**
   * Called when the processor is reset.
   */
  public void onReset() {
    // Do nothing.
  }

  /**
   * Replaces the current output buffer with the provided capacity.
   *
   * @param capacity The capacity for the output buffer.
   * @return The output buffer.
   */
  public final ByteBuffer replaceOutputBuffer(int capacity) {
    // The buffer is reused when it is large enough, which overwrites the previous output. Callers
    // must consume that output first.
    if (this.buffer.capacity() < capacity) {
      // Allocated as a direct buffer in native byte order. Its capacity only grows, never shrinks.
      buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    } else {
      this.buffer.clear();
    }
    this.outputBuffer = buffer;
    return buffer;
  }
}
