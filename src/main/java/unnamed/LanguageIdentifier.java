/*
 * Wraps the ML Kit bundled language identifier and loads it lazily. The model is created by load
 * and freed by release, and both must run on the thread stored in ThreadHolder.mainThread. The two
 * identify methods load the model if needed, normalize the results by dropping "unknown", renaming
 * "iw" to "he" and returning "und" when nothing is left, and return either the best code or all
 * remaining codes.
 */
package unnamed;

import android.content.Context;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;
import com.google.mlkit.nl.languageid.bundled.internal.ThickLanguageIdentifier;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class LanguageIdentifier extends ManagedResource {
    /**
     * Null means no model is loaded. Both load and the identify methods check it.
     */
    public ThickLanguageIdentifier identifier;
    public final Context context;
    public final LanguageSettings settings;

    public LanguageIdentifier(Context context, LanguageSettings settings2) {
        this.context = context;
        this.settings = settings2;
        settings2.getClass();
    }

    @Override
    public final void load() throws ModelLoadException {
        AtomicReference mainThread = (AtomicReference) ThreadHolder.mainThread;
        // Fails unless called on the recorded thread. Because the identify methods call load when
        // no model exists, the first identification must also happen on that thread.
        Asserts.checkState(Thread.currentThread().equals(mainThread.get()));
        // Repeated loads are no-ops while a model exists.
        if (identifier != null) {
            return;
        }
        settings.getClass();
        ThickLanguageIdentifier thickLanguageIdentifier = new ThickLanguageIdentifier(context);
        identifier = thickLanguageIdentifier;
        thickLanguageIdentifier.b();
    }

    @Override
    public final void release() {
        AtomicReference mainThread = (AtomicReference) ThreadHolder.mainThread;
        Asserts.checkState(Thread.currentThread().equals(mainThread.get()));
        ThickLanguageIdentifier thickLanguageIdentifier = identifier;
        if (thickLanguageIdentifier != null) {
            thickLanguageIdentifier.c();
            // Clearing the field after c() lets a later load create a fresh model.
            identifier = null;
        }
    }

    public final String identifyLanguage(String str, float f) throws ModelLoadException {
        if (identifier == null) {
            load();
        }
        // Empty input returns "und" without consulting the model, although the model has already
        // been loaded above.
        if (str.isEmpty()) {
            return "und";
        }
        ThickLanguageIdentifier thickLanguageIdentifier = identifier;
        Asserts.checkNotNull(thickLanguageIdentifier);
        String str2 = "";
        // Takes the first entry whose code is not "unknown", in the order a(...) returns them.
        // Example: [unknown, iw] gives "iw", which is then mapped to "he". If every entry is
        // unknown, the result is "und".
        for (Object item : thickLanguageIdentifier.a(str, f)) {
            IdentifiedLanguage identifiedLanguage = (IdentifiedLanguage) item;
            if (!"unknown".equals(identifiedLanguage.a)) {
                str2 = identifiedLanguage.a;
                break;
            }
        }
        if (str2.isEmpty()) {
            str2 = "und";
        } else if ("iw".equals(str2)) {
            str2 = "he";
        }
        return str2;
    }

    public final ArrayList identifyLanguages(String str, float f) throws ModelLoadException {
        if (identifier == null) {
            load();
        }
        ArrayList arrayList = new ArrayList();
        if (str.isEmpty()) {
            arrayList.add(new IdentifiedLanguage("und", 1.0f));
            return arrayList;
        }
        ThickLanguageIdentifier thickLanguageIdentifier = identifier;
        Asserts.checkNotNull(thickLanguageIdentifier);
        // Each entry that is not "unknown" is kept with its original confidence b, and "iw" is
        // renamed to "he".
        for (Object item : thickLanguageIdentifier.a(str, f)) {
            IdentifiedLanguage identifiedLanguage = (IdentifiedLanguage) item;
            String str2 = identifiedLanguage.a;
            if (!"unknown".equals(str2)) {
                arrayList.add(new IdentifiedLanguage("iw".equals(str2) ? "he" : str2, identifiedLanguage.b));
            }
        }
        // A result list is never empty. With no usable entries, it holds a single "und" entry with
        // confidence 1.0.
        if (arrayList.isEmpty()) {
            arrayList.add(new IdentifiedLanguage("und", 1.0f));
        }
        return arrayList;
    }
}
