package unnamed;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;

import java.util.Comparator;

/**
 * A comparator made by the shrinker from a sort lambda; kind 7 orders identified languages by
 * confidence, highest first, for Translator's choice of the source language.
 */
public final class IndexedComparator implements Comparator {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Float.compare(((IdentifiedLanguage) b).b, ((IdentifiedLanguage) a).b);
    }
}
