// Stand-in for the media3 analytics entry the pipeline's sink queues (DispatchRunnable2 kind 4).
package unnamed;

public class PipelineEntry {
}
