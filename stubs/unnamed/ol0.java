// Stand-in for a renamed library listener interface (a(), f(ij1), i()).
package unnamed;

public interface ol0 {
    void a();

    void f(ij1 value);

    void i();
}
