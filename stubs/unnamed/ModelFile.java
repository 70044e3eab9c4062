// Stand-in for one file of an ML Kit model update (renamed ModelFile): its version.
package unnamed;

public class ModelFile {
    public String version;
}
