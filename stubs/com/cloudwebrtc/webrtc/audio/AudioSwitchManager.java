// Stand-in for flutter_webrtc's AudioSwitchManager. a is the shrinker-made body of its posted
// selectAudioOutput: the device class chosen. No audio device switching happens here.
package com.cloudwebrtc.webrtc.audio;

public final class AudioSwitchManager {
    public Class selectedDevice;

    public static void a(AudioSwitchManager manager, Class deviceClass) {
        manager.selectedDevice = deviceClass;
    }
}
