/*
 * A cursor over long values with current, total and next, plus a shared Converter.
 */
package unnamed;

public interface LongCursor {
    Converter CONVERTER = new Converter(12);

    long current();

    long total();

    boolean next();
}
