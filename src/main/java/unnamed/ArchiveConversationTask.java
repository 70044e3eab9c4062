/*
 * Runs one archive-state change for a single conversation id, and only while GoogleMessagesBridge
 * is connected. It collects every key in GoogleMessagesBridge.threadIds whose mapped id equals
 * conversationId. If no key matches, it asks the message database for that id's conversation ids
 * instead. Each key then gets its own archive_conv request, and a failure on one key is logged
 * without stopping the rest.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ArchiveConversationTask implements Runnable {
    public final long conversationId;
    /**
     * Sent inverted as the remove flag: true sends remove=false, and false sends remove=true.
     */
    public final boolean archiveFlag;

    public ArchiveConversationTask(long conversationId, boolean archiveFlag) {
        this.conversationId = conversationId;
        this.archiveFlag = archiveFlag;
    }

    @Override
    public final void run() {
        long convId = this.conversationId;
        boolean archive = this.archiveFlag;
        GoogleMessagesBridge mmsPartResolver = GoogleMessagesBridge.instance;
        if (GoogleMessagesBridge.connected) {
            ConcurrentHashMap concurrentHashMap = GoogleMessagesBridge.threadIds;
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            Iterator it = concurrentHashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Both sides are compared as longs through Number, so a boxed Integer or Long id
                // matches either way.
                if (((Number) entry.getValue()).longValue() == convId) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            Set conversations = linkedHashMap.keySet();
            // The database fallback runs only when no cached key maps to this id, and it needs
            // appContext to be set first.
            if (conversations.isEmpty()) {
                Limit lock = MessageDatabase.lock;
                Context context = GoogleMessagesBridge.appContext;
                if (context == null) {
                    Equality.throwUninitialized("app");
                    throw null;
                }
                conversations = CollectionUtils.toSet(lock.getDatabase(context).getConversationIds(convId));
            }
            Iterator it2 = conversations.iterator();
            while (it2.hasNext()) {
                String addrStr = (String) it2.next();
                try {
                    // Each request carries two pairs: conv with the key, and remove with !archive.
                    // The catch keeps one failing key from ending the loop and logs its message
                    // under the gmweb tag.
                    CacheEntry[] pair2Arr = new CacheEntry[2];
                    pair2Arr[0] = new CacheEntry("conv", addrStr);
                    pair2Arr[1] = new CacheEntry("remove", Boolean.valueOf(!archive));
                    GoogleMessagesBridge.sendRequestWithDefaults(mmsPartResolver, "archive_conv", JsonMapper.toMap(pair2Arr), 4);
                } catch (Exception exception) {
                    DevLog debugLog = DevLog.INSTANCE;
                    Context context2 = GoogleMessagesBridge.appContext;
                    if (context2 == null) {
                        Equality.throwUninitialized("app");
                        throw null;
                    }
                    debugLog.appendLog(context2, "gmweb", "archive: " + exception.getMessage());
                }
            }
        }
    }
}
