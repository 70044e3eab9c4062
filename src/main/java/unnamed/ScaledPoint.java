/*
 * A PointBase position extended with a radius and a count, both fixed at construction.
 */
package unnamed;

public final class ScaledPoint extends PointBase {
    public final float radius;
    public final int count;

    public ScaledPoint(final int count, final float x, final float y, final float radius) {
        super(x, y);
        this.radius = radius;
        this.count = count;
    }
}
