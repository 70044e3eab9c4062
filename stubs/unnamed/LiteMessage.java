// Stand-in for protobuf-lite's GeneratedMessageLite (renamed LiteMessage): the default instance of a
// message class, and its generated dynamic method (3 gives its MessageInfo).
package unnamed;

public abstract class LiteMessage {
    public static LiteMessage defaultInstanceOf(Class<? extends LiteMessage> type) throws ReflectiveOperationException {
        return type.getDeclaredConstructor().newInstance();
    }

    public abstract Object invokeMethod(int method);
}
