// Stand-in for com.google.mlkit.nl.translate.internal.TranslateJni: the native translator for one
// pair (g source, h target, i the native handle). Its native library is not in this build, so
// loading fails the way a library that cannot load does.
package com.google.mlkit.nl.translate.internal;

import unnamed.ManagedResource;
import unnamed.ModelLoadException;
import unnamed.TranslateNativeException;

public final class TranslateJni extends ManagedResource {
    public final String g;
    public final String h;
    public long i;

    public TranslateJni(String source, String target) {
        this.g = source;
        this.h = target;
    }

    @Override
    public void load() throws ModelLoadException {
        throw new ModelLoadException("Couldn't load translate native code library.");
    }

    @Override
    public void release() {
        i = 0;
    }

    public byte[] nativeTranslate(long handle, byte[] text) throws TranslateNativeException {
        throw new TranslateNativeException("Translator is not loaded");
    }
}
