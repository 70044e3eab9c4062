// Stand-in for flutter_webrtc's FlutterWebRTCPlugin: the plugin instance (set once the engine has
// it) and its remote tracks by id. No peer connection runs here, so there are none.
package com.cloudwebrtc.webrtc;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.MediaStreamTrack;

public class FlutterWebRTCPlugin {
    public static FlutterWebRTCPlugin sharedSingleton;

    public final Map<String, MediaStreamTrack> remoteTracks = new HashMap<>();

    public MediaStreamTrack getRemoteTrack(String trackId) {
        return remoteTracks.get(trackId);
    }
}
