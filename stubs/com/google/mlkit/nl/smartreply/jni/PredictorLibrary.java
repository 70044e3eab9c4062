// Stand-in for libpredictor_jni, the native smart-reply predictor behind PredictorJni, which this
// build does not ship. It answers a question in the last message, when someone else sent it:
// a yes-or-no question that starts with a helper verb gets a short yes and a short no from its
// own verb and subject ("Are you coming?" gives "Yes, I am" and "No, I'm not"), one that starts
// with a question word gets "Not sure" with that word, any other gets "Yes" and "No". Anything
// else gets no reply. The avoid-lists it is given are kept as the native predictor keeps them:
// a last message that matches the input list, or any message that matches the context list,
// gets no reply, and a reply that matches the output list is dropped. Its sensitive-content
// model finds nothing sensitive.
package com.google.mlkit.nl.smartreply.jni;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class PredictorLibrary {
    private static final List<String> HELPERS = Arrays.asList("am", "is", "are", "was", "were", "do", "does", "did",
            "can", "could", "will", "would", "should", "have", "has");
    private static final List<String> QUESTION_WORDS = Arrays.asList("what", "where", "when", "who", "why", "how", "which");
    // A predictor's avoid-lists: input, context and output.
    private static final Map<Long, String[]> avoidlists = new ConcurrentHashMap<>();
    private static long lastHandle;

    private PredictorLibrary() {
    }

    static synchronized long initFromAsset(MappedByteBuffer model) {
        if (!model.hasRemaining()) {
            return 0L;
        }
        avoidlists.put(++lastHandle, new String[]{"", "", ""});
        return lastHandle;
    }

    static long loadSensitiveFilterModel(MappedByteBuffer model) {
        return model.hasRemaining() ? 1L : 0L;
    }

    static int setAvoidlists(long predictor, String input, String context, String output) {
        avoidlists.put(predictor, new String[]{input, context, output});
        return 0;
    }

    static boolean isSensitive(ArrayList<String> texts) {
        return false;
    }

    static void deinit(long predictor) {
        avoidlists.remove(predictor);
    }

    static void closeSensitiveFilter() {
    }

    static SmartReplyResultNative predictHobbes(long predictor, List<ReplyContextElementNative> context, int maxReplies) {
        String[] lists = avoidlists.get(predictor);
        ArrayList<SmartReplyNative> replies = new ArrayList<>();
        ReplyContextElementNative last = context.get(context.size() - 1);
        boolean avoided = matches(lists[0], last.getText());
        for (ReplyContextElementNative message : context) {
            avoided |= matches(lists[1], message.getText());
        }
        // User id 0 is the phone's owner, who is not answered.
        if (!avoided && last.getUserId() != 0) {
            for (String reply : answers(last.getText().trim())) {
                if (!matches(lists[2], reply) && replies.size() < maxReplies) {
                    replies.add(new SmartReplyNative(reply, 1.0f / (replies.size() + 1)));
                }
            }
        }
        return new SmartReplyResultNative(0, replies.toArray(new SmartReplyNative[0]));
    }

    private static List<String> answers(String text) {
        if (!text.endsWith("?")) {
            return new ArrayList<>();
        }
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+");
        List<String> list = new ArrayList<>(Arrays.asList(words));
        list.remove("");
        if (list.size() > 1 && HELPERS.contains(list.get(0))) {
            String verb = list.get(0);
            String subject = list.get(1);
            // The answer speaks of the subject from the other side; a noun becomes "it".
            String answerer = subject.equals("you") ? "I" : subject.equals("i") ? "you"
                    : Arrays.asList("we", "he", "she", "it", "they", "there").contains(subject) ? subject : "it";
            if (answerer.equals("I")) {
                verb = verb.equals("are") ? "am" : verb.equals("were") ? "was" : verb;
            } else if (answerer.equals("you") || answerer.equals("we") || answerer.equals("they")) {
                verb = verb.equals("am") || verb.equals("is") ? "are" : verb.equals("was") ? "were" : verb;
            } else if (verb.equals("am") || verb.equals("are")) {
                verb = "is";
            }
            String no = verb.equals("am") ? "I'm not" : answerer + " " + negative(verb);
            return Arrays.asList("Yes, " + answerer + " " + verb, "No, " + no);
        }
        if (!list.isEmpty() && QUESTION_WORDS.contains(list.get(0))) {
            return Arrays.asList("Not sure " + list.get(0));
        }
        return Arrays.asList("Yes", "No");
    }

    private static String negative(String verb) {
        switch (verb) {
            case "will":
                return "won't";
            case "can":
                return "can't";
            default:
                return verb + "n't";
        }
    }

    private static boolean matches(String patterns, String text) {
        for (String pattern : patterns.split(",")) {
            if (!pattern.isEmpty() && Pattern.compile(pattern).matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }
}
