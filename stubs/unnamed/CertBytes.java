// Stand-in for play-services-basement's certificate of a package signature (renamed CertBytes).
package unnamed;

public class CertBytes extends CertData {
    private final byte[] bytes;

    public CertBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] bytes() {
        return bytes;
    }
}
