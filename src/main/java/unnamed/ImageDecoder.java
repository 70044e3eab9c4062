/*
 * Turns compressed image bytes in an input buffer's backing array into a bitmap on an output
 * buffer, with the base class given one input and one output buffer slot. Each decode call picks a
 * size cap, then passes the array to BitmapFactory.decode and copies the input timestamp across.
 * The cap is either derived from the display size scaled by the buffer's format, or a fixed
 * fallback when there is no context. Failures are returned as exception objects rather than
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ImageDecoder extends AsyncCodecBase
{
    public final Context context;
    public final int maxSize;

    public ImageDecoder(final Context context) {
        super(new BaseBuffer[1], new BitmapOutputBuffer[1]);
        this.context = context;
        // -1 means no fixed cap, so decode derives one on every call; this constructor always
        // leaves it at -1.
        this.maxSize = -1;
    }

    @Override
    public final BaseBuffer createInputBuffer() {
        return new BaseBuffer(1);
    }

    @Override
    public final OutputBuffer createOutputBuffer() {
        return new BitmapOutputBuffer(this);
    }

    @Override
    public final DecodeException createException(final Throwable t) {
        return new ImageDecodeException("Unexpected decode error", t);
    }

    @Override
    public final DecodeException decode(final BaseBuffer baseBuffer, final OutputBuffer outputBuffer, final boolean b) {
        final BitmapOutputBuffer bitmapOutputBuffer = (BitmapOutputBuffer)outputBuffer;
        final ByteBuffer data = baseBuffer.data;
        // Decoding reads data.array() from index 0 for remaining() bytes, which is why a non-null,
        // array-backed buffer with zero array offset is required first.
        Objects.requireNonNull(data);
        Preconditions.checkArgument(data.hasArray());
        Preconditions.checkState(data.arrayOffset() == 0);
        try {
            int maxSize = this.maxSize;
            if (maxSize == -1) {
                final Context context = this.context;
                if (context != null) {
                    final Point displaySize = ConstUtils.getDisplaySize(context);
                    int n = displaySize.x;
                    int y = displaySize.y;
                    final Format format = baseBuffer.format;
                    if (format != null) {
                        final int widthScale = format.widthScale;
                        // A scale of -1 means unset and leaves that dimension as the raw display
                        // size.
                        if (widthScale != -1) {
                            n *= widthScale;
                        }
                        final int heightScale = format.heightScale;
                        if (heightScale != -1) {
                            y *= heightScale;
                        }
                    }
                    // Example: a 1080x2400 display with no format scales gives max(1080, 2400) * 2
                    // - 1 = 4799; with widthScale 3 the width becomes 3240 and the cap 6479.
                    maxSize = Math.max(n, y) * 2 - 1;
                }
                else {
                    // Without a context the display size is unknown, so a constant cap is used
                    // instead.
                    maxSize = 4096;
                }
            }
            bitmapOutputBuffer.bitmap = BitmapFactory.decode(data.array(), data.remaining(), maxSize);
        }
        catch (MalformedDataException ex) {
            return new ImageDecodeException("Could not decode image data with BitmapFactory.", ex);
        }
        catch (IOException ex2) {
            return new ImageDecodeException(ex2);
        }
        // The timestamp is copied only on success; a null return tells the caller no error
        // occurred.
        bitmapOutputBuffer.timeUs = baseBuffer.timeUs;
        return null;
    }
}
