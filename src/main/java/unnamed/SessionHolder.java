/*
 * Copies the four fields of a FieldBundle into typed final fields; a bundle field of the wrong
 * type throws ClassCastException in the constructor.
 */
package unnamed;

public final class SessionHolder {
    public final PrimaryComponent first;
    public final SecondaryComponent second;
    public final TertiaryComponent third;
    public final QuaternaryComponent fourth;

    public SessionHolder(FieldBundle sessionHolder) {
        this.first = (PrimaryComponent)sessionHolder.first;
        this.second = (SecondaryComponent)sessionHolder.second;
        this.third = (TertiaryComponent)sessionHolder.third;
        this.fourth = (QuaternaryComponent)sessionHolder.fourth;
    }
}
