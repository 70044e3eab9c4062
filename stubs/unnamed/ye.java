// Stand-in for a renamed library message handler that takes a ByteBuffer and a reply.
package unnamed;

import java.nio.ByteBuffer;

public interface ye {
    void o(ByteBuffer message, vj reply);
}
