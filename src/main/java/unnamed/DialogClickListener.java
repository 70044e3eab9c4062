package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DialogOwner owner;
    public final DialogHandler handler;

    public DialogClickListener(DialogOwner dialogOwner, DialogHandler dialogHandler) {
        this.owner = dialogOwner;
        this.handler = dialogHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogHandler dialogHandler = this.handler;
        // The button index is ignored. Every click makes the same show call with false.
        DialogUtils.show(this.owner, dialogHandler, false);
    }
}
