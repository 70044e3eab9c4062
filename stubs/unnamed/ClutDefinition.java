// Stand-in for media3 DvbParser's ClutDefinition: a colour lookup table.
package unnamed;

public class ClutDefinition {
    public final int id;
    public final int[] clutEntries2Bit;
    public final int[] clutEntries4Bit;
    public final int[] clutEntries8Bit;

    public ClutDefinition(int id, int[] clutEntries2Bit, int[] clutEntries4Bit, int[] clutEntries8Bit) {
        this.id = id;
        this.clutEntries2Bit = clutEntries2Bit;
        this.clutEntries4Bit = clutEntries4Bit;
        this.clutEntries8Bit = clutEntries8Bit;
    }
}
