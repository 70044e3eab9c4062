// Stand-in for a merged library holder class (renamed TaggedHolder): the object it stands for.
package unnamed;

public class TaggedHolder {
    public final Object secondary;

    public TaggedHolder(Object secondary) {
        this.secondary = secondary;
    }
}
