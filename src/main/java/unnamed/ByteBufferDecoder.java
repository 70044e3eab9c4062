/*
 * Checks that an input's ByteBuffer starts at position 0 and is backed by an array with offset 0,
 * then passes it to the subclass's decodeBuffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteBufferDecoder {

    public DecodeResult decode(InputBuffer buffer){
        ByteBuffer byteBuffer = buffer.buffer;
        // Together these checks make backing-array index 0 the buffer's first byte.
        Checks.checkArgument( byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0 );
        return decodeBuffer( buffer, byteBuffer );
    }

    public abstract DecodeResult decodeBuffer(InputBuffer inputBuffer, ByteBuffer byteBuffer);
}
