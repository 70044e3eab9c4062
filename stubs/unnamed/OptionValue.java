// Stand-in for an option value in ML Kit's log events.
package unnamed;

public final class OptionValue {
    public final int value;

    public OptionValue(int value) {
        this.value = value;
    }
}
