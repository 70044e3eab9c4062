// Stand-in for org.webrtc.EglBase10Impl. EglConnection.b is the shrinker-made body of the
// connection's release callback; there is no native EGL context here to destroy.
package org.webrtc;

public final class EglBase10Impl {
    public static final class EglConnection implements EglBase.EglConnection {
        public boolean released;

        @Override
        public void release() {
            b(this);
        }

        public static void b(EglConnection connection) {
            connection.released = true;
        }
    }
}
