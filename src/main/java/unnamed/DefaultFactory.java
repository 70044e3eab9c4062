/*
 * Builds one DefaultFactory from a fresh Config when the class initializes.
 */
package unnamed;

public final class DefaultFactory extends BaseFactory {
    public DefaultFactory(Config config) {
        super(config);
    }

    static {
        Config config = new Config();
        new DefaultFactory(config);
    }
}
