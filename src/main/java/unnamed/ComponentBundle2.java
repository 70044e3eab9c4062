/*
 * Copies the four slots of a ComponentBuilder, casting each to its expected type; a slot of
 * another type makes the constructor throw ClassCastException.
 */
package unnamed;

public final class ComponentBundle2 {
	public final ComponentInfo component;
	public final ConnectionInfo connection;
	public final SampleType sampleType;
	public final ResultInfo result;

	public ComponentBundle2(ComponentBuilder builder) {
		this.component = (ComponentInfo) builder.fetcher;
		this.connection = (ConnectionInfo) builder.store;
		this.sampleType = (SampleType) builder.cache;
		this.result = (ResultInfo) builder.fallback;
	}
}
