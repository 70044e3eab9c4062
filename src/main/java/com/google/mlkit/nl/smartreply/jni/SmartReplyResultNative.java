package com.google.mlkit.nl.smartreply.jni;

public final class SmartReplyResultNative {
    public final int status;
    public final SmartReplyNative[] replies;

    public SmartReplyResultNative(int status, SmartReplyNative[] replies) {
        this.status = status;
        this.replies = replies;
    }

    /**
     * The no-argument form gives status 3 with an empty, non-null reply array.
     */
    public SmartReplyResultNative() {
        this(3, new SmartReplyNative[0]);
    }
}
