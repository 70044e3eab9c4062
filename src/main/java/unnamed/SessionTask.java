package unnamed;

/**
 * Work on the pairing session's connection, off the main thread. Kind 0: the phone confirmed the
 * code, so the computer is told and the pairing completes if the computer confirmed too. Kind 1:
 * the pairing was cancelled on the phone, so the computer is told and the connection closes.
 */
public final class SessionTask implements Runnable {
    public final PairingSession session;
    public final int kind;

    public SessionTask(PairingSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        SecureChannel connection = session.connection;
        if (kind == 0) {
            if (connection != null) {
                connection.sendEvent("confirmed", null);
            }
            Desk.INSTANCE.completePairing(session);
        } else if (connection != null) {
            connection.sendEvent("cancel", null);
            connection.close();
        }
    }
}
