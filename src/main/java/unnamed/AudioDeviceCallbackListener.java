/*
 * Turns audio device add and remove events into fresh route states: each event rebuilds the state
 * from the owner's context, routes and selected device and hands it to the owner's publish method.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

/**
 * Republishes the audio route state whenever audio devices are added or removed.
 */
public final class AudioDeviceCallbackListener extends AudioDeviceCallback {
    public final AudioRouteMonitor owner;

    public AudioDeviceCallbackListener(AudioRouteMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
        AudioRouteMonitor monitor = this.owner;
        monitor.publish(AudioRouteState.build(monitor.context, monitor.routes, monitor.selectedDevice));
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
        AudioRouteMonitor monitor = this.owner;
        // Clear the selection before rebuilding, so the published state does not name a device
        // that has just been removed.
        if (ConstUtils.containsDevice(monitor.selectedDevice, devices)) {
            monitor.selectedDevice = null;
        }
        monitor.publish(AudioRouteState.build(monitor.context, monitor.routes, monitor.selectedDevice));
    }
}
