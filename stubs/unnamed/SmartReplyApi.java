// Stand-in for ML Kit's SmartReplyGenerator interface.
package unnamed;

public interface SmartReplyApi {
    void close();
}
