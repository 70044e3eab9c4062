// Stand-in for javax.inject.Provider as ML Kit uses it.
package unnamed;

public interface InstanceProvider {
    Object get();
}
