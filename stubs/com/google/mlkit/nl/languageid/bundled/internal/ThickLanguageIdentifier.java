// Stand-in for com.google.mlkit.nl.languageid.bundled.internal.ThickLanguageIdentifier. The real
// identifier runs in a native library that this build does not ship, so loading it (b) fails
// the way a library that cannot load does, and nothing is ever identified.
package com.google.mlkit.nl.languageid.bundled.internal;

import android.content.Context;

import java.util.List;

import unnamed.ModelLoadException;

public final class ThickLanguageIdentifier {
    public ThickLanguageIdentifier(Context context) {
    }

    public final void b() throws ModelLoadException {
        throw new ModelLoadException("Couldn't load language detection library.");
    }

    public final void c() {
    }

    public final List a(String text, float confidence) {
        throw new IllegalStateException("Language identification model is not loaded");
    }
}
