/*
 * Holds a NONE constant of zero; loading the class constructs one Token.
 */
package unnamed;

public abstract class AudioConstants {

    public static final int NONE = 0;

    static {
        new Token(1);
    }

}
