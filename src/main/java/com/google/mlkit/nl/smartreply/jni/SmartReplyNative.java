package com.google.mlkit.nl.smartreply.jni;

import unnamed.ConcatUtils;

public class SmartReplyNative {
    public final String text;

    public SmartReplyNative(String text, float score) {
        this.text = text;
    }

    /**
     * Prints as the text in braces, for example "{Sounds good}".
     */
    @Override
    public final String toString() {
        return ConcatUtils.concat("{", this.text, "}");
    }
}
