/*
 * Holds one table, filled once at class load, that turns a ValueKind ordinal into a small case
 * number.
 */
package unnamed;

/**
 * Maps ValueKind ordinals to the case labels of a switch over ValueKind.
 */
public abstract class ValueKindSwitchMap {
    /**
     * Sized to the count of ValueKind constants: ordinal 2 reads 1, 5 reads 2, 4 reads 3, 1 reads
     * 4, and any other ordinal reads 0.
     */
    public static final int[] $SwitchMap$unnamed$ValueKind = new int[ValueKind.values().length];

    static {
        try {
            $SwitchMap$unnamed$ValueKind[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueKind[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueKind[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueKind[1] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
