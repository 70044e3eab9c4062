/*
 * Copies the four slots of a ComponentBuilder into typed final fields; each slot is cast during
 * construction, so a slot of the wrong type fails there with ClassCastException.
 */
package unnamed;

public final class ComponentBundle {
    public final FirstComponent first;
    public final SecondComponent second;
    public final ThirdComponent third;
    public final FourthComponent fourth;

    public ComponentBundle(ComponentBuilder builder) {
        first = (FirstComponent) builder.first;
        second = (SecondComponent) builder.second;
        third = (ThirdComponent) builder.third;
        fourth = (FourthComponent) builder.fourth;
    }
}
