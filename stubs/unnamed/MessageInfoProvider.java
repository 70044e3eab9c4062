// Stand-in for protobuf-lite's MessageInfoFactory (renamed MessageInfoProvider).
package unnamed;

public interface MessageInfoProvider {
    boolean isSupported(Class messageType);

    MessageInfo messageInfoFor(Class messageType);
}
