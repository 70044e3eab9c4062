// Stand-in for the media3 ConditionVariable opened once the AudioManager is fetched (renamed Starter).
package unnamed;

public interface Starter {
    void start();
}
