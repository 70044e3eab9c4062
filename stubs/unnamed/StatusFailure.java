// Stand-in for the GMS ApiException (renamed StatusFailure): a failure carrying a Status.
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusFailure extends Exception {
    public final Status status;

    public StatusFailure(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
