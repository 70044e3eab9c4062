package com.altevio.ghostmessaging;

import java.util.List;

import unnamed.AddressFormat;
import unnamed.BubbleRequest;
import unnamed.BubbleResult;

/**
 * The bubble counterpart of [MainActivity]: it opens on the bubble's own conversation.
 */
public final class BubbleActivity extends MainActivity {

    @Override
    public final List<String> getThreadsToLoad() {
        // Only the thread the bubble was opened for.
        return AddressFormat.listOf(String.valueOf(threadFromIntent()));
    }

    /**
     * The bubble starts on its own "bubbleMain" route, not on the main activity's start screen.
     */
    @Override
    public final String getInitialRoute() {
        return "bubbleMain";
    }

    @Override
    public final BubbleResult provideEngine(BubbleRequest request) {
        return null;
    }
}
