// Stand-in for play-services-basement's Google certificates (renamed GoogleCerts). Google's own
// certificates are not here: the one entry matches no package, so no package counts as Google-signed.
package unnamed;

public final class GoogleCerts {
    public static final CertData[] certificates = {new CertBytes(new byte[0])};

    private GoogleCerts() {
    }
}
