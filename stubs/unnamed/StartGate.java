// Stand-in for a library task gate (renamed StartGate): it launches its action once when scheduled.
package unnamed;

public class StartGate {
    public boolean running;
    public boolean scheduled;
    public Runnable action;

    public void launch() {
        if (action != null) {
            action.run();
        }
    }
}
