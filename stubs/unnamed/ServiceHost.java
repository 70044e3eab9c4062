// Stand-in for the media3 player that hears AudioBecomingNoisyManager (renamed ServiceHost): delegate
// takes the new play-when-ready flag with its reason.
package unnamed;

public class ServiceHost {
    public Delegate delegate;

    public interface Delegate {
        void apply(int reason, boolean playWhenReady);
    }
}
