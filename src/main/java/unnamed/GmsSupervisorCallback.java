/*
 * Handles two message kinds posted to the supervisor's handler, each carrying a ConnectionKey in
 * msg.obj. A what of 0 drops a connection that has no pending services left, unbinding it first if
 * it is still bound. A what of 1 reports a timeout for a connection still in state 3 and delivers
 * a disconnect callback for it. Both paths hold the supervisor's connections lock while reading
 * and changing entries, and any other what returns false so the message counts as unhandled.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

// A Handler callback for GmsClientSupervisor.
public final class GmsSupervisorCallback implements Handler.Callback {
    public final GmsClientSupervisor supervisor;

    public GmsSupervisorCallback(GmsClientSupervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            if (msg.what != 1) {
                return false;
            }
            synchronized (supervisor.connections) {
                ConnectionKey connectionKey = (ConnectionKey) msg.obj;
                ConnectionInfo connectionInfo = (ConnectionInfo) supervisor.connections.get(connectionKey);
                // Only a connection still in state 3 gets the timeout handling; one already
                // removed or in another state is left alone.
                if (connectionInfo != null && connectionInfo.state == 3) {
                    Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback " + connectionKey, new Exception());
                    ComponentName componentName = connectionInfo.componentName;
                    if (componentName == null) {
                        connectionKey.getClass();
                        componentName = null;
                    }
                    // With no recorded component, a placeholder in the com.google.android.gms
                    // package is used, so onServiceDisconnected never receives null.
                    if (componentName == null) {
                        connectionKey.getClass();
                        componentName = new ComponentName("com.google.android.gms", "unknown");
                    }
                    connectionInfo.onServiceDisconnected(componentName);
                }
            }
            // Returns true even when the connection was already gone, marking the message as
            // handled.
            return true;
        }
        synchronized (supervisor.connections) {
            ConnectionKey connectionKey = (ConnectionKey) msg.obj;
            ConnectionInfo connectionInfo = (ConnectionInfo) supervisor.connections.get(connectionKey);
            if (connectionInfo != null && connectionInfo.pendingServices.isEmpty()) {
                if (connectionInfo.bound) {
                    ConnectionKey componentKey = connectionInfo.componentKey;
                    // Clears any queued timeout message whose obj is this connection's key before
                    // unbinding, so the what-1 path cannot run for a connection being torn down.
                    connectionInfo.supervisor.handler.removeMessages(1, componentKey);
                    GmsClientSupervisor ownerSupervisor = connectionInfo.supervisor;
                    ownerSupervisor.connectionManager.unbindService(ownerSupervisor.context, connectionInfo);
                    connectionInfo.bound = false;
                    connectionInfo.state = 2;
                }
                // The entry is removed whether or not it was bound, but only once no services
                // remain pending.
                supervisor.connections.remove(connectionKey);
            }
        }
        return true;
    }
}
