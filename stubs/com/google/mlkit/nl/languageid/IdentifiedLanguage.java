// Stand-in for com.google.mlkit.nl.languageid.IdentifiedLanguage: a language tag (a) and its
// confidence (b).
package com.google.mlkit.nl.languageid;

public final class IdentifiedLanguage {
    public final String a;
    public final float b;

    public IdentifiedLanguage(String a, float b) {
        this.a = a;
        this.b = b;
    }
}
