// Stand-in for a renamed library type passed to ol0.f.
package unnamed;

public interface ij1 {
}
