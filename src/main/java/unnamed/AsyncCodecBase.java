/*
 * Runs a decoder over fixed pools of input and output buffers shared between a caller and a worker
 * thread that the constructor starts. The caller takes one input buffer with dequeueInputBuffer,
 * fills it and hands it back through queueInput. It then collects decoded results with
 * dequeueOutputBuffer and returns them with releaseOutputBuffer. decodeNext does the worker side:
 * it waits until an input is queued and an output is free, then calls the subclass's decode. All
 * shared state is guarded by lock, and a decode error is stored and rethrown on the caller's next
 * dequeue or queue call.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class AsyncCodecBase implements BufferDecoder {
    public final WorkerThread decoderThread;
    /**
     * Monitor guarding every field below; decodeNext waits on it, and the changes that can let
     * decoding proceed call notify.
     */
    public final Object lock = new Object();
    public final ArrayDeque inputQueue;
    public final ArrayDeque outputQueue;
    /**
     * Free input buffers kept as a stack: entries below availableInputCount are free, and buffers
     * are taken from and returned to the top.
     */
    public final BaseBuffer[] availableInputs;
    public final DecodedBuffer[] availableOutputs;
    public int availableInputCount;
    public int availableOutputCount;
    /**
     * The single input buffer handed to the caller and not yet queued, or null.
     */
    public BaseBuffer inputBuffer;
    /**
     * Set by flush and read-and-cleared by decodeNext, which passes it to decode as reset and
     * discards an output if a flush arrived during decoding.
     */
    public boolean flushing;
    public boolean released;
    /**
     * First decode error; once set, every dequeue and queue call rethrows it.
     */
    public DecodeException pendingError;
    /**
     * Inputs with earlier timestamps are still decoded, but their outputs are marked to be
     * skipped.
     */
    public long minPresentationTimeUs;

    public AsyncCodecBase(BaseBuffer[] initialInputBuffers, DecodedBuffer[] initialOutputBuffers) {
        // sentinel for "no start time set"
        this.minPresentationTimeUs = -9223372036854775807L;
        this.inputQueue = new ArrayDeque();
        this.outputQueue = new ArrayDeque();
        this.availableInputs = initialInputBuffers;
        this.availableInputCount = initialInputBuffers.length;
        // Both pools are filled through the abstract factories while this constructor runs, so
        // subclass fields are not yet initialized when those factories are called.
        for (int i = 0; i < this.availableInputCount; i++) {
            this.availableInputs[i] = createInputBuffer();
        }
        this.availableOutputs = initialOutputBuffers;
        this.availableOutputCount = initialOutputBuffers.length;
        for (int i2 = 0; i2 < this.availableOutputCount; i2++) {
            this.availableOutputs[i2] = createOutputBuffer();
        }
        this.decoderThread = new WorkerThread(this);
        // The thread exists as soon as construction returns; release later waits for it to finish.
        this.decoderThread.start();
    }

    @Override
    public final Object dequeueInputBuffer() {
        try {
            BaseBuffer inputBuffer;
            synchronized (this.lock) {
                DecodeException error = this.pendingError;
                if (error != null) {
                    throw error;
                }
                // Only one input buffer may be out at a time; a second dequeue before the first is
                // queued fails this check.
                Preconditions.checkState(this.inputBuffer == null);
                if (this.availableInputCount == 0) {
                    inputBuffer = null;
                } else {
                    BaseBuffer[] availableInputs = this.availableInputs;
                    int i = this.availableInputCount - 1;
                    this.availableInputCount = i;
                    inputBuffer = availableInputs[i];
                }
                this.inputBuffer = inputBuffer;
            }
            return inputBuffer;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void queueInput(SampleBuffer inputBuffer) {
        queueInputBuffer(inputBuffer);
    }

    @Override
    public final DecodedBuffer dequeueOutputBuffer() {
        try {
            DecodedBuffer outputBuffer;
            synchronized (this.lock) {
                DecodeException error = this.pendingError;
                if (error != null) {
                    throw error;
                }
                if (this.outputQueue.isEmpty()) {
                    outputBuffer = null;
                } else {
                    outputBuffer = (DecodedBuffer) this.outputQueue.removeFirst();
                }
            }
            return outputBuffer;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void setOutputStartTimeUs(long presentationTimeUs) {
        synchronized (this.lock) {
            // Allowed only while every input buffer is free, meaning none is out or queued, or
            // after a flush that decodeNext has not yet consumed.
            Preconditions.checkState(this.availableInputCount == this.availableInputs.length || this.flushing);
            this.minPresentationTimeUs = presentationTimeUs;
        }
    }

    @Override
    public final void flush() {
        synchronized (this.lock) {
            // decodeNext checks this flag, which covers the buffer currently being decoded, since
            // that buffer is in neither queue.
            this.flushing = true;
            BaseBuffer pending = this.inputBuffer;
            if (pending != null) {
                pending.clear();
                this.availableInputs[this.availableInputCount++] = pending;
                this.inputBuffer = null;
            }
            while (!this.inputQueue.isEmpty()) {
                BaseBuffer inputBuffer = (BaseBuffer) this.inputQueue.removeFirst();
                inputBuffer.clear();
                this.availableInputs[this.availableInputCount++] = inputBuffer;
            }
            while (!this.outputQueue.isEmpty()) {
                ((DecodedBuffer) this.outputQueue.removeFirst()).release();
            }
        }
    }

    @Override
    public final void release() {
        synchronized (this.lock) {
            this.released = true;
            // Wakes decodeNext if it is waiting so it can see released and return false; join then
            // waits for the thread and restores the interrupt flag if the wait is interrupted.
            this.lock.notify();
        }
        try {
            this.decoderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public final void queueInputBuffer(BaseBuffer inputBuffer) {
        try {
            synchronized (this.lock) {
                DecodeException error = this.pendingError;
                if (error != null) {
                    throw error;
                }
                // The buffer must be the one returned by dequeueInputBuffer; the slot is cleared
                // afterwards so another buffer can be dequeued.
                Preconditions.checkArgument(inputBuffer == this.inputBuffer);
                this.inputQueue.addLast(inputBuffer);
                // Wakes the worker only when decodeNext can now proceed, that is, when an input is
                // queued and an output is free.
                if (hasPendingBuffers()) {
                    this.lock.notify();
                }
                this.inputBuffer = null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void releaseOutputBuffer(DecodedBuffer outputBuffer) {
        synchronized (this.lock) {
            outputBuffer.clear();
            this.availableOutputs[this.availableOutputCount++] = outputBuffer;
            if (hasPendingBuffers()) {
                this.lock.notify();
            }
        }
    }

    public abstract BaseBuffer createInputBuffer();

    public abstract DecodedBuffer createOutputBuffer();

    public abstract DecodeException createException(Throwable th);

    public abstract DecodeException decode(BaseBuffer inputBuffer, DecodedBuffer outputBuffer, boolean reset);

    private boolean hasPendingBuffers() {
        return !this.inputQueue.isEmpty() && this.availableOutputCount > 0;
    }

    /**
     * Handles one input buffer. It returns false when released or when decode produced an error,
     * and true once the buffer is processed and both buffers are back in circulation.
     */
    public final boolean decodeNext() throws InterruptedException {
        BaseBuffer input;
        DecodedBuffer outputBuffer;
        boolean flushing;
        synchronized (this.lock) {
            while (!this.released && !hasPendingBuffers()) {
                this.lock.wait();
            }
            if (this.released) {
                return false;
            }
            input = (BaseBuffer) this.inputQueue.removeFirst();
            outputBuffer = this.availableOutputs[--this.availableOutputCount];
            flushing = this.flushing;
            this.flushing = false;
        }
        // An input with flag 4 is not decoded; the flag is copied to the output, which is then
        // queued like any other result.
        if (input.hasFlag(4)) {
            outputBuffer.addFlag(4);
        } else {
            DecodeException decode;
            outputBuffer.presentationTimeUs = input.timeUs;
            if (input.hasFlag(134217728)) {
                outputBuffer.addFlag(134217728);
            }
            long timeUs = input.timeUs;
            boolean keep = true;
            synchronized (this.lock) {
                // Example: with a start time of 1000 µs, an input at 900 µs is still decoded, but
                // its output is released instead of queued.
                if (this.minPresentationTimeUs != -9223372036854775807L && timeUs < this.minPresentationTimeUs) {
                    keep = false;
                }
            }
            if (!keep) {
                outputBuffer.shouldBeSkipped = true;
            }
            try {
                decode = decode(input, outputBuffer, flushing);
            } catch (RuntimeException e) {
                decode = createException(e);
            } catch (OutOfMemoryError e2) {
                decode = createException(e2);
            }
            // The error is stored and false is returned without putting this input or output back
            // in their pools, so the caller's next dequeue or queue call rethrows it.
            if (decode != null) {
                synchronized (this.lock) {
                    this.pendingError = decode;
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // The flag was cleared when decoding began, so true here means flush ran while decode
            // was working and this output is stale.
            if (this.flushing) {
                outputBuffer.release();
            } else if (outputBuffer.shouldBeSkipped) {
                outputBuffer.release();
            } else {
                this.outputQueue.addLast(outputBuffer);
            }
            input.clear();
            this.availableInputs[this.availableInputCount++] = input;
        }
        return true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
