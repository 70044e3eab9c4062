// Stand-in for a media3 session token (renamed Token) handed to a listener.
package unnamed;

public class Token {
}
