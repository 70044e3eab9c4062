/*
 * Runnable that calls resetNetwork on the DeskService it was built with; the kind given to the
 * constructor is stored but does not change what run does.
 */
package unnamed;

import com.altevio.ghostmessaging.DeskService;

import java.util.List;

public final class DeskTask implements Runnable {
    public final int kind;
    public final DeskService service;

    public DeskTask(DeskService deskService, int i) {
        this.kind = i;
        this.service = deskService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches make the same call, so kind 0 and every other value lead to one
        // resetNetwork on the stored service.
        switch (this.kind) {
            case 0:
                DeskService deskService = this.service;
                List channels = DeskService.legacyChannelIds;
                deskService.resetNetwork();
                break;
            default:
                DeskService deskService2 = this.service;
                List channels2 = DeskService.legacyChannelIds;
                deskService2.resetNetwork();
                break;
        }
    }
}
