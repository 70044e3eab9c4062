// Stand-in for a Firebase installation entry, second copy (renamed InstallationEntry): its id.
package unnamed;

public class InstallationEntry {
    public String id;
}
