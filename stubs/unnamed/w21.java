// Stand-in for a renamed library Function interface (apply).
package unnamed;

public interface w21 {
    Object apply(Object input);
}
