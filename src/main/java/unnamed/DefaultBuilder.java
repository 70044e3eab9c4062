/*
 * Passes its config to BaseBuilder; loading the class also builds one default instance.
 */
package unnamed;

public final class DefaultBuilder extends BaseBuilder {
    public DefaultBuilder(BuilderConfig config) {
        super(config);
    }

    static {
        new DefaultBuilder(new BuilderConfig());
    }
}
