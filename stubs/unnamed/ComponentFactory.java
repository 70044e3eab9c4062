// Stand-in for a one-method transform interface of the Google libraries (renamed ComponentFactory).
package unnamed;

public interface ComponentFactory {
    Object apply(Object value);
}
