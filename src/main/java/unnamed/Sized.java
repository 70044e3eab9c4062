package unnamed;

/**
 * Contract for objects that report their size as an int.
 */
public interface Sized {
    int getSize();
}
