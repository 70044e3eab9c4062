// Stand-in for org.webrtc.EglBase14Impl. EglConnection.a is the shrinker-made body of the
// connection's release callback; there is no native EGL context here to destroy.
package org.webrtc;

public final class EglBase14Impl {
    public static final class EglConnection implements EglBase.EglConnection {
        public boolean released;

        @Override
        public void release() {
            a(this);
        }

        public static void a(EglConnection connection) {
            connection.released = true;
        }
    }
}
