// Stand-in for firebase-components' ComponentFactory (renamed InstanceFactory).
package unnamed;

public interface InstanceFactory {
    Object create(Container container);
}
