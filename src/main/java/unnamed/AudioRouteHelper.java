/*
 * Works out where audio output should go and reports it with the device's native sample rate.
 * buildRouteInfo maps a route hint, or the AudioManager's current state when the hint is unknown,
 * onto one of "speakers", "headphones" or "call". findHeadsetDevice backs the wired and USB
 * headset checks by scanning output devices against headsetTypes.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AudioRouteHelper {

    public static final Handler mainHandler     = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new AudioThreadFactory(0));

    /**
     * Output device types treated as headsets, both when scanning outputs and when classifying the
     * communication device.
     */
    public static final Set headsetTypes = SetUtils.setOf(new Integer[]{
            4,  // TYPE_WIRED_HEADPHONES
            3,  // TYPE_WIRED_HEADSET
            22  // TYPE_USB_HEADSET
    });
    public static final Set bluetoothTypes = SetUtils.setOf(new Integer[]{
            7,  // TYPE_BLUETOOTH_SCO
            26  // TYPE_BLE_HEADSET
    });

    public static RouteInfo routeInfo;

    /**
     * Returns a map with "to" set to the chosen route and "rate" set to the native output sample
     * rate of the music stream.
     */
    public static Map buildRouteInfo(String routeHint, AudioManager audioManager) {
        String to;
        // Computed up front because the wired-headset case and both fallback branches of the
        // default case depend on it.
        boolean   headsetHere = findHeadsetDevice(audioManager) != null;

        // A null routeHint throws NullPointerException here, because switching on a null String
        // does so in Java.
        switch (routeHint) {
            case "speaker":
                to = "speakers";
                break;
            case "earpiece":
                to = "speakers";
                break;
            case "bluetooth":
                to = "call";
                break;
            case "wired-headset":
                to = headsetHere ? "headphones" : "speakers";
                break;
            default:
                // getCommunicationDevice needs API level 31, so older devices fall back to the
                // speakerphone and SCO flags.
                if (Build.VERSION.SDK_INT >= 31) {
                    AudioDeviceInfo communication = audioManager.getCommunicationDevice();
                    // Boxed so that having no communication device can be told apart as null from
                    // any real type value.
                    Integer         type          = communication != null ? communication.getType() : null;

                    if (type == null) {
                        to = headsetHere ? "headphones" : "speakers";
                    } else if (headsetTypes.contains(type)) {
                        to = "headphones";
                    } else if (bluetoothTypes.contains(type)) {
                        to = "call";
                    } else {
                        to = "speakers";
                    }
                } else {
                    // Speakerphone is checked before Bluetooth SCO, so if both are on the result
                    // is "speakers".
                    if (audioManager.isSpeakerphoneOn()) {
                        to = "speakers";
                    } else if (audioManager.isBluetoothScoOn()) {
                        to = "call";
                    } else {
                        to = headsetHere ? "headphones" : "speakers";
                    }
                }
                break;
        }

        Integer sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        return JsonMaps.mapOf(new CacheEntry[]{
                new CacheEntry("to", to),
                new CacheEntry("rate", sampleRate)
        });
    }

    /**
     * Returns the first output device whose type is in headsetTypes, or null when none matches.
     */
    public static AudioDeviceInfo findHeadsetDevice(AudioManager am) {
        AudioDeviceInfo[] outs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo dev : outs) {
            Integer type = dev.getType();
            if (headsetTypes.contains(type)) {
                return dev;
            }
        }
        return null;
    }

}
