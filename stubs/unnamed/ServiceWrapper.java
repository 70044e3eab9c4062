// Stand-in for a firebase component that holds the provider of a SimpleService (renamed ServiceWrapper).
package unnamed;

public final class ServiceWrapper {
    public final InstanceProvider provider;

    public ServiceWrapper(InstanceProvider provider) {
        this.provider = provider;
    }
}
