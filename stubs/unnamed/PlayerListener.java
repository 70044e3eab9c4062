// Stand-in for media3's Player.Listener (renamed PlayerListener): the events SoundPlayerHandler
// tells it.
package unnamed;

import java.util.List;

public interface PlayerListener {
    void onDeltaChanged(Delta delta);

    void onOffloadConfigChanged(OffloadConfig config);

    void onFrameChanged(Frame frame);

    void onCueChanged(Cue cue);

    void onCuesChanged(List cues);
}
