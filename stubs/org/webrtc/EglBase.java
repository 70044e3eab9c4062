// Stand-in for org.webrtc.EglBase: the EGL connection type the app's runnables release.
package org.webrtc;

public interface EglBase {
    interface EglConnection {
        void release();
    }
}
