// Stand-in for protobuf-lite's MessageInfo (renamed): a message's schema.
package unnamed;

public interface MessageInfo {
}
