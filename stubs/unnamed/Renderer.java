// Stand-in for a media3 renderer as its state reaches listeners (renamed Renderer).
package unnamed;

public class Renderer {
    public final State state = new State();

    public static class State {
        public Delta delta;
    }
}
