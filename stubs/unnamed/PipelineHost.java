// Stand-in for the media3 component that holds the analytics pipeline (DispatchRunnable2 kinds 4
// and 5).
package unnamed;

public class PipelineHost {
    public Pipeline pipeline = new Pipeline();
}
