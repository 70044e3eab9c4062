// Stand-in for the library handle DispatchTask is built with and does not keep (renamed
// DispatchHandle).
package unnamed;

public interface DispatchHandle {
}
