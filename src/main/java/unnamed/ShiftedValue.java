/*
 * IntHolder subtype whose constructor passes its int straight to IntHolder.
 */
package unnamed;

public final class ShiftedValue extends IntHolder {
    public ShiftedValue(int i) {
        super(i);
    }
}
