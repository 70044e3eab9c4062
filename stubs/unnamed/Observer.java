// Stand-in for a media3 message handler callback (renamed Observer): handles one message.
package unnamed;

public interface Observer {
    void handle(Object message);
}
