// Stand-in for FirebaseOptions as ML Kit's installations client reads it (renamed ApiOptions).
package unnamed;

public class ApiOptions {
    public String apiKey;
}
