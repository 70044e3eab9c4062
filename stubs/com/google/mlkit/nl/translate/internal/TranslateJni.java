// Stand-in for com.google.mlkit.nl.translate.internal.TranslateJni: the native translator for one
// pair (g source, h target, i the native handle), whose library this build does not ship. Loading
// reads the pair's two downloaded models (ModelManager's model files, a language's words from
// the stand-in glossary); translating swaps each word found in the source model for the target's
// word of the same line, keeps the rest, and marks the text as the stand-in's:
// "[stand-in de>en] Good morning".
package com.google.mlkit.nl.translate.internal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ManagedResource;
import unnamed.ModelLoadException;
import unnamed.ModelManager;
import unnamed.TranslateNativeException;

public final class TranslateJni extends ManagedResource {
    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

    public final String g;
    public final String h;
    public long i;
    private final Map<String, String> words = new HashMap<>();

    public TranslateJni(String source, String target) {
        this.g = source;
        this.h = target;
    }

    @Override
    public void load() throws ModelLoadException {
        List<String> source = readModel(g);
        List<String> target = readModel(h);
        // Line 0 names the language; a word missing from either model is left as it is.
        for (int line = 1; line < Math.min(source.size(), target.size()); line++) {
            words.putIfAbsent(source.get(line), target.get(line));
        }
        i = 1;
    }

    private static List<String> readModel(String language) throws ModelLoadException {
        try {
            return Files.readAllLines(ModelManager.modelFile(language).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ModelLoadException("Translation model not downloaded: " + language, e);
        }
    }

    @Override
    public void release() {
        i = 0;
        words.clear();
    }

    public byte[] nativeTranslate(long handle, byte[] text) throws TranslateNativeException {
        if (handle == 0) {
            throw new TranslateNativeException("Translator is not loaded");
        }
        Matcher matcher = WORD.matcher(new String(text, StandardCharsets.UTF_8));
        StringBuffer out = new StringBuffer("[stand-in " + g + ">" + h + "] ");
        while (matcher.find()) {
            String word = matcher.group();
            String swapped = words.get(word.toLowerCase(Locale.ROOT));
            if (swapped == null || swapped.isEmpty()) {
                swapped = word;
            } else if (swapped.equals("i") || Character.isUpperCase(word.charAt(0))) {
                swapped = Character.toUpperCase(swapped.charAt(0)) + swapped.substring(1);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(swapped));
        }
        matcher.appendTail(out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }
}
