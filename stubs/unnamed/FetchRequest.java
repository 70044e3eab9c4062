// Stand-in for the input of ML Kit's model-download continuation (renamed FetchRequest).
package unnamed;

public class FetchRequest {
    public boolean canceled;
}
