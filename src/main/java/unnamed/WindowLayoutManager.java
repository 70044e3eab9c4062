/*
 * Tracks window layout listeners per Context, sharing one WindowConsumerHolder and at most one
 * layout subscription per context. contextToConsumers maps each context to its holder,
 * consumerToContext maps each listener back to its context, and pendingCallbacks keeps the release
 * callback of each Activity subscription. The three maps change only under lock. The first
 * listener for a context creates the holder, and removing the last drops it and releases its
 * subscription.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class WindowLayoutManager implements WindowBackend {
	public final ClassLoaderHolder executor;
	public final WindowLayoutComponent component;
	public final ReentrantLock lock;
	public final LinkedHashMap contextToConsumers;
	public final LinkedHashMap consumerToContext;
	public final LinkedHashMap pendingCallbacks;

	public WindowLayoutManager(WindowLayoutComponent component, ClassLoaderHolder executor) {
		this.component = component;
		this.executor = executor;
		this.lock = new ReentrantLock();
		this.contextToConsumers = new LinkedHashMap();
		this.consumerToContext = new LinkedHashMap();
		this.pendingCallbacks = new LinkedHashMap();
	}

	/**
	 * An existing holder just gains the listener. A new holder for a non-Activity context gets an
	 * empty WindowLayoutInfo at once, since no subscription is made. For an Activity,
	 * createSubscription routes the component's updates to the holder's accept method.
	 */
	@Override
	public final void addListener(Context context, SwitchableExecutor executor, final WindowListener listener) {
		LinkedHashMap linkedHashMap = this.contextToConsumers;
		LinkedHashMap linkedHashMap2 = this.consumerToContext;
		ReentrantLock reentrantLock = this.lock;
		reentrantLock.lock();
		try {
			WindowConsumerHolder holder = (WindowConsumerHolder) linkedHashMap.get(context);
			Unit unit = null;
			if (holder != null) {
				holder.addListener(listener);
				linkedHashMap2.put(listener, context);
				unit = Unit.INSTANCE;
			}
			// unit is still null only when no holder existed for this context.
			if (unit == null) {
				WindowConsumerHolder newHolder = new WindowConsumerHolder(context);
				linkedHashMap.put(context, newHolder);
				linkedHashMap2.put(listener, context);
				newHolder.addListener(listener);
				if (!(context instanceof Activity)) {
					newHolder.accept(new WindowLayoutInfo(EmptyLists.INSTANCE));
				} else {
					ReleaseCallback callback = this.executor.createSubscription(this.component,
							KotlinClasses.getOrCreateKotlinClass(WindowLayoutInfo.class), (Activity) context,
							new FunctionReference(1, newHolder, WindowConsumerHolder.class, "accept",
									"accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0));
					// Kept so removeListener can release the subscription once the holder empties.
					this.pendingCallbacks.put(newHolder, callback);
				}
				Unit unit2 = Unit.INSTANCE;
			}
		} finally {
			reentrantLock.unlock();
		}
	}

	@Override
	public final void removeListener(WindowListener consumer) {
		LinkedHashMap linkedHashMap = this.contextToConsumers;
		LinkedHashMap linkedHashMap2 = this.consumerToContext;
		ReentrantLock reentrantLock = this.lock;
		reentrantLock.lock();
		try {
			// A listener that was never added, or was already removed, is ignored.
			Context context = (Context) linkedHashMap2.get(consumer);
			if (context == null) {
				return;
			}
			WindowConsumerHolder holder = (WindowConsumerHolder) linkedHashMap.get(context);
			if (holder == null) {
				return;
			}
			Set set = holder.listeners;
			ReentrantLock reentrantLock2 = holder.lock;
			// The holder's own lock guards its listener set and is taken inside the manager lock.
			reentrantLock2.lock();
			try {
				set.remove(consumer);
			} finally {
				reentrantLock2.unlock();
			}
			linkedHashMap2.remove(consumer);
			// When no listeners remain, the holder is unmapped and its release callback, if any,
			// is invoked reflectively; a failure is rethrown unchecked while the manager lock is
			// still held.
			if (set.isEmpty()) {
				linkedHashMap.remove(context);
				ReleaseCallback callback = (ReleaseCallback) this.pendingCallbacks.remove(holder);
				if (callback != null) {
					try {
						callback.method.invoke(callback.receiver, callback.args);
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				}
			}
		} finally {
			reentrantLock.unlock();
		}
	}

	// Rethrows checked exceptions that the interface method does not declare.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
