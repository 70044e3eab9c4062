// Stand-in for the options part of ML Kit's log events.
package unnamed;

public final class OptionsWrapper {
    public final OptionValue value;

    public OptionsWrapper(OptionValue value) {
        this.value = value;
    }
}
