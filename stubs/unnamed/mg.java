// Stand-in for a renamed GMS interface with one zza() callback.
package unnamed;

public interface mg {
    void zza();
}
