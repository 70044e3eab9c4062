/*
 * One SecureRandom instance shared by all callers for the whole process.
 */
package unnamed;

import java.security.SecureRandom;

public abstract class SecureRandomHolder {
   public static final SecureRandom RANDOM = new SecureRandom();
}
