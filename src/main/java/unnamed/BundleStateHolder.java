/*
 * Pairs a saved-state owner with a LazyHolder built over a StateSupplier for the given session,
 * and carries a restored flag and a saved Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class BundleStateHolder {

    public boolean restored;
    public Bundle savedState;
    public final SavedStateOwner owner;
    public final LazyHolder stateHolder;

    public BundleStateHolder(SavedStateOwner owner, SessionHolder session) {
        this.owner = owner;
        this.stateHolder = new LazyHolder(new StateSupplier(1, session));
    }

}
