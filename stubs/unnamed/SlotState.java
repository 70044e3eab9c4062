// Stand-in for a small GMS state holder (renamed SlotState): its kind.
package unnamed;

public final class SlotState {
    public final int kind;

    public SlotState(int kind) {
        this.kind = kind;
    }
}
