package com.google.mlkit.nl.smartreply.jni;

/**
 * One message of the conversation handed to the native predictor: its text and the sender's user
 * id.
 */
public class ReplyContextElementNative {
    public final String text;
    public final int userId;

    public ReplyContextElementNative(String text, int userId) {
        this.text = text;
        this.userId = userId;
    }

    public String getText() {
        return this.text;
    }

    public int getUserId() {
        return this.userId;
    }
}
