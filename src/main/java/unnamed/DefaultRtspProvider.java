/*
 * Concrete ProviderBase subclass that adds no members of its own.
 */
package unnamed;

public final class DefaultRtspProvider extends ProviderBase {}
