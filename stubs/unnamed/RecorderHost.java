// Stand-in for a library recorder that SwitchRunnable finishes (renamed RecorderHost).
package unnamed;

public interface RecorderHost {
    void finish();
}
