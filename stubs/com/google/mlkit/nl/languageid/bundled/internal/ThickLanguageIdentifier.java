// Stand-in for com.google.mlkit.nl.languageid.bundled.internal.ThickLanguageIdentifier. The real
// identifier runs a model in a native library that this build does not ship; this one tells the
// language plainly from the text. Letters of a script that one language writes name it (Greek
// el, Hangul ko; Cyrillic is ru, or uk or be where their own letters show, Han is zh, or ja
// beside kana). Latin text is scored by the common words of the stand-in glossary
// (unnamed.Glossary) and the letters only some of its languages write: each language's
// confidence is its share of the words found, a word of several languages counting a share for
// each. A text with nothing to go by gives no language, which the callers report as "und".
package com.google.mlkit.nl.languageid.bundled.internal;

import android.content.Context;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.Glossary;

public final class ThickLanguageIdentifier {
    public ThickLanguageIdentifier(Context context) {
    }

    /** Loads the model: the stand-in has nothing to load. */
    public final void b() {
    }

    /** Releases the model. */
    public final void c() {
    }

    /** The languages of text with at least the given confidence, the likeliest first. */
    public final List a(String text, float confidence) {
        Map<String, Float> scores = new LinkedHashMap<>();
        String lower = text.toLowerCase(Locale.ROOT);
        String cyrillic = lower.matches("(?s).*[іїєґ].*") ? "uk" : lower.indexOf('ў') >= 0 ? "be" : "ru";
        String han = text.matches("(?s).*[\\p{IsHiragana}\\p{IsKatakana}].*") ? "ja" : "zh";
        int latin = 0;
        int letters = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (!Character.isLetter(c)) {
                continue;
            }
            letters++;
            String language = scriptLanguage(c, cyrillic, han);
            if (language == null) {
                latin++;
            } else {
                scores.merge(language, 1f, Float::sum);
            }
        }
        // Mostly Latin letters: the words decide instead.
        if (latin * 2 > letters) {
            scores.clear();
            for (String word : lower.split("[^\\p{L}']+")) {
                List<String> languages = new ArrayList<>();
                for (int l = 0; l < Glossary.LANGUAGES.length; l++) {
                    if (Glossary.words(Glossary.LANGUAGES[l]).contains(word) || hasLetterOf(word, Glossary.LETTERS[l])) {
                        languages.add(Glossary.LANGUAGES[l]);
                    }
                }
                // A word that several languages write counts a share for each.
                for (String language : languages) {
                    scores.merge(language, 1f / languages.size(), Float::sum);
                }
            }
        }
        float total = 0;
        for (float score : scores.values()) {
            total += score;
        }
        ArrayList<IdentifiedLanguage> found = new ArrayList<>();
        for (Map.Entry<String, Float> entry : scores.entrySet()) {
            float share = entry.getValue() / total;
            if (share >= confidence) {
                found.add(new IdentifiedLanguage(entry.getKey(), share));
            }
        }
        found.sort((x, y) -> Float.compare(y.b, x.b));
        return found;
    }

    private static boolean hasLetterOf(String word, String letters) {
        for (int i = 0; i < word.length(); i++) {
            if (letters.indexOf(word.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The language a letter's script names, or null for Latin (and scripts not known here). */
    private static String scriptLanguage(int c, String cyrillic, String han) {
        switch (Character.UnicodeScript.of(c)) {
            case CYRILLIC:
                return cyrillic;
            case GREEK:
                return "el";
            case HEBREW:
                return "he";
            case ARABIC:
                return "پچژگ".indexOf(c) >= 0 ? "fa" : "ar";
            case DEVANAGARI:
                return "hi";
            case BENGALI:
                return "bn";
            case TAMIL:
                return "ta";
            case TELUGU:
                return "te";
            case GUJARATI:
                return "gu";
            case KANNADA:
                return "kn";
            case THAI:
                return "th";
            case GEORGIAN:
                return "ka";
            case HANGUL:
                return "ko";
            case HIRAGANA:
            case KATAKANA:
                return "ja";
            case HAN:
                return han;
            default:
                return null;
        }
    }
}
