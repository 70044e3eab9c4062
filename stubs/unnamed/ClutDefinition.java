// Stand-in for media3 DvbParser's ClutDefinition: a colour lookup table.
package unnamed;

public class ClutDefinition {
    public ClutDefinition(int id, int[] clutEntries2Bit, int[] clutEntries4Bit, int[] clutEntries8Bit) {
    }
}
