// Stand-in for a media3 analytics pipeline (DispatchRunnable2 kinds 4 and 5): its owner with the sink
// entries are queued on and the collector events go to.
package unnamed;

public class Pipeline {
    public Owner owner = new Owner();

    public static class Owner {
        public Sink sink;
        public Recorder recorder = new Recorder();
    }

    public interface Sink {
        void enqueue(PipelineEntry entry);
    }
}
