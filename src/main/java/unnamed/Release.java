package unnamed;

import java.util.Objects;

/**
 * One release as apk.json describes it: its versionCode, the APK's size in bytes, the version
 * name, the APK's SHA-256 (lowercase hex) and its URL or bare file name.
 */
public final class Release {
    public final long versionCode;
    public final long bytes;
    public final String version;
    public final String sha256;
    public final String url;

    public Release(long versionCode, long bytes, String version, String sha256, String url) {
        this.versionCode = versionCode;
        this.bytes = bytes;
        this.version = version;
        this.sha256 = sha256;
        this.url = url;
    }

    // UpdateState compares and hashes the release it holds.
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Release)) return false;
        Release other = (Release) object;
        return versionCode == other.versionCode && bytes == other.bytes
                && Objects.equals(version, other.version) && Objects.equals(sha256, other.sha256)
                && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, bytes, version, sha256, url);
    }

    @Override
    public String toString() {
        return "Release(version=" + version + ", versionCode=" + versionCode + ", sha256=" + sha256
                + ", bytes=" + bytes + ", url=" + url + ")";
    }
}
