// Stand-in for kotlin.jvm.functions.Function1 as EventSink and EventDispatchTask name it: takes one value.
package unnamed;

public interface LongListener {
    Object onValue(Object value);
}
