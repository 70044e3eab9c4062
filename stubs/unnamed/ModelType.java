// Stand-in for ML Kit's logged model type.
package unnamed;

public enum ModelType {
    TYPE_THICK
}
