// Stand-in for play-services-basement's certificate data (renamed CertData): compared by its bytes.
package unnamed;

import java.util.Arrays;

public abstract class CertData {
    public abstract byte[] bytes();

    @Override
    public boolean equals(Object other) {
        return other instanceof CertData && Arrays.equals(bytes(), ((CertData) other).bytes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes());
    }
}
