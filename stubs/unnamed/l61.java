// Stand-in for Firebase/ML Kit's ComponentFactory (renamed): create(ComponentContainer) is d(...).
package unnamed;

public interface l61 {
    Object d(ys0 container);
}
