// Stand-in for an ML Kit component made by Limit's ComponentFactory (renamed): it keeps its
// type and the dependency it was made from.
package unnamed;

public final class tr0 {
    public final Class<?> type;
    public final Object dependency;

    public tr0(Class<?> type, Object dependency) {
        this.type = type;
        this.dependency = dependency;
    }
}
