// Stand-in for the builder of ML Kit's smart-reply creation event.
package unnamed;

public final class EventBuilder {
    public ModelType modelType;
    public OptionsWrapper options;
}
