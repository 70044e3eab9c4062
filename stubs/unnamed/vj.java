// Stand-in for a renamed library reply callback (the second argument of ye.o).
package unnamed;

public interface vj {
}
