package com.altevio.ghostmessaging;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.ChatsRemoteViewsFactory;

/** Serves the Chats widget's scrolling list, a [ChatsRemoteViewsFactory]. */
public final class ChatsWidgetService extends RemoteViewsService {
    /**
     * Each request gets a new factory built from this service alone. The widget id in the intent
     * is not passed on, so every widget shows the same list.
     */
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ChatsRemoteViewsFactory(this);
    }
}
