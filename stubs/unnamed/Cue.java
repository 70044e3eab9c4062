// Stand-in for media3's Cue: one subtitle cue.
package unnamed;

public class Cue {
    public CharSequence text;
}
