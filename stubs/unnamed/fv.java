// Stand-in for GMS tasks' OnFailureListener (renamed): onFailure is D(...).
package unnamed;

public interface fv {
    void D(Exception exception);
}
