// Stand-in for media3's analytics listener as merged listener events reach it (renamed Owner).
package unnamed;

public interface Owner {
}
