// Stand-in for androidx.profileinstaller's DiagnosticsCallback (renamed ProfileDiagnostics).
package unnamed;

public interface ProfileDiagnostics {
    void onProfileCompressed();

    void onResultReceived(int code, Object data);
}
