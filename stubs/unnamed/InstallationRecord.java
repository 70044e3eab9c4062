// Stand-in for a Firebase installation entry (renamed InstallationRecord): its id.
package unnamed;

public class InstallationRecord {
    public String id;
}
