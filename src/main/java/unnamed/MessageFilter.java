/*
 * Decides whether a text message should be blocked, using a JSON rule object and the message's
 * sender strings, and caches the verdict in the RegexPattern passed in. The checks run in a fixed
 * order. A never-sender or never-word allows the message, and an always-sender or always-word
 * blocks it. Otherwise weighted regex rules are scored against a threshold that lenient credits
 * can raise. containsMatch compiles each pattern once into the shared patternCache, while
 * matchesWord, containsMatchingNumber and toStringList support the list checks.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageFilter {
    public static String lastError;
    public static JSONObject config;
    /**
     * Maps a pattern string to its compiled Pattern, or to null when compilation failed, so a bad
     * pattern is not recompiled on every call; access is synchronized on the map itself.
     */
    public static final HashMap patternCache = new HashMap();

    // Patterns are compiled case-insensitively and cached; one that fails to compile never matches
    public static boolean containsMatch(String pattern, String text) {
        Pattern regex;
        // Lookup and insertion share one lock, so the check-then-put is atomic across threads.
        synchronized (patternCache) {
            Object cached = patternCache.get(pattern);
            if (cached == null) {
                try {
                    cached = Pattern.compile(pattern, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                } catch (Exception e) {
                    cached = null;
                }
                patternCache.put(pattern, cached);
            }
            regex = (Pattern) cached;
        }
        // find looks for the pattern anywhere in text rather than requiring a full match.
        return (regex != null) && (regex.matcher(text).find());
    }

    public static final boolean shouldBlockMessage(RegexPattern cache, JSONObject rules, String text, ArrayList senders) throws IOException, JSONException {
        // A stored verdict is returned without reading rules, so later rule changes do not affect
        // a cache that already holds a result.
        Boolean cachedResult = (Boolean) cache.cachedResult;
        if (cachedResult != null) {
            return cachedResult.booleanValue();
        }

        boolean blocked;
        // If rules is null, or any sender matches neverSenders, the result is false, meaning not
        // blocked.
        if (rules != null && !containsMatchingNumber(senders, toStringList(rules.optJSONArray("neverSenders")))) {
            List neverWords = toStringList(rules.optJSONArray("neverWords"));
            if (!neverWords.isEmpty()) {
                Iterator wordIterator = neverWords.iterator();
                boolean matched;
                while (true) {
                    if (!wordIterator.hasNext()) {
                        matched = false;
                        break;
                    }
                    String word = (String) wordIterator.next();
                    if (matchesWord(word, text)) {
                        matched = true;
                        break;
                    }
                }
                // A never-word match allows the message even when the always lists would block it,
                // because it is checked first.
                if (matched) {
                    blocked = false;
                    cache.cachedResult = blocked;
                    return blocked;
                }
            }

            // A sender found in alwaysSenders blocks the message outright through the else branch
            // below.
            if (!containsMatchingNumber(senders, toStringList(rules.optJSONArray("alwaysSenders")))) {
                List alwaysWords = toStringList(rules.optJSONArray("alwaysWords"));
                if (!alwaysWords.isEmpty()) {
                    Iterator wordIterator = alwaysWords.iterator();
                    boolean matched;
                    while (true) {
                        if (!wordIterator.hasNext()) {
                            matched = false;
                            break;
                        }
                        String word = (String) wordIterator.next();
                        if (matchesWord(word, text)) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        blocked = true;
                        cache.cachedResult = blocked;
                        return blocked;
                    }
                }

                // A sender made of 4 to 6 digits (ignoring spaces and dashes) is a short code
                boolean hasShortToken = false;
                if (!senders.isEmpty()) {
                    Iterator it = senders.iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        // For example, "12-345" strips to 12345 and matches, while "123" and
                        // "1234567" do not.
                        Pattern numberPattern = Pattern.compile("^\\d{4,6}$");
                        String stripped = Pattern.compile("[\\s-]").matcher(value).replaceAll("");
                        if (numberPattern.matcher(stripped).matches()) {
                            hasShortToken = true;
                            break;
                        }
                    }
                }
                // strongDouble defaults to true, so a firing rule marked strong adds 2 unless the
                // rules turn this off.
                boolean strongDouble = rules.optBoolean("strongDouble", true);

                JSONArray ruleArray = rules.optJSONArray("rules");
                if (ruleArray == null) {
                    ruleArray = new JSONArray();
                }

                int score = 0;
                int langWeights2 = ruleArray.length();

                for (int articleTypes = 0; articleTypes < langWeights2; ++articleTypes) {
                    JSONObject rule = ruleArray.getJSONObject(articleTypes);
                    // When a sender is a short code, rules whose id is brand are skipped entirely.
                    if (hasShortToken && Checks.areEqual(rule.optString("id"), "brand")) {
                        continue;
                    }

                    String rulePattern;
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either one means the rule has no words pattern.
                    if (rule.isNull("words")) {
                        rulePattern = null;
                    } else {
                        rulePattern = rule.optString("words");
                    }

                    String ruleSender;
                    if (rule.isNull("sender")) {
                        ruleSender = null;
                    } else {
                        ruleSender = rule.optString("sender");
                    }

                    boolean fired;
                    // A rule fires if its words pattern occurs in the text or its sender pattern
                    // occurs in any sender; the words are tested first.
                    if (rulePattern != null && containsMatch(rulePattern, text)) {
                        fired = true;
                    } else if (ruleSender == null || senders.isEmpty()) {
                        fired = false;
                    } else {
                        Iterator senderIterator = senders.iterator();
                        while (true) {
                            if (!senderIterator.hasNext()) {
                                fired = false;
                                break;
                            }
                            String sender = (String) senderIterator.next();
                            if (containsMatch(ruleSender, sender)) {
                                fired = true;
                                break;
                            }
                        }
                    }

                    if (!fired) {
                        continue;
                    }

                    boolean fired2 = rule.optBoolean("strong");
                    // For example, two firing rules, one of them strong, with strongDouble true
                    // give a score of 3.
                    score += (fired2 && strongDouble ? 2 : 1);
                }

                // Each lenient credit raises the threshold by one. With base 2, codesLenient true
                // with a code found in the text, and shortLenient true with a short-code sender,
                // the message needs a score of 4.
                int credits = 0;
                boolean extraCredit = rules.optBoolean("codesLenient");
                if (extraCredit) {
                    // extractCode is called only when codesLenient is set.
                    extraCredit = MessageNotifier.extractCode(text) != null;
                }
                credits += (extraCredit ? 1 : 0);
                credits += (rules.optBoolean("shortLenient") && hasShortToken ? 1 : 0);
                int minScore = rules.optInt("base", 2);

                // With no rules array and the default base of 2, the score stays 0 and the message
                // is not blocked.
                boolean blocked3 = (score >= minScore + credits);
                blocked = blocked3;
            } else {
                // Reached when a sender matches alwaysSenders.
                blocked = true;
            }
        } else {
            blocked = false;
        }

        cache.cachedResult = blocked;
        return blocked;
    }

    // Numbers with at least 4 digits on both sides are compared by their last digits, others by case-insensitive text
    public static boolean containsMatchingNumber(ArrayList senders, List numbers) throws IOException {
        // Each number is reduced to its digits once, then compared with every sender, and the
        // first match returns true. For example, number "12-3456" and sender "(12) 3456" both have
        // at least 4 digits, so their lastDigits are compared. A number such as "bank" has no
        // digits, so it is compared as lowercase text through TextUtils2.containsText instead.
        Iterator numberIterator = numbers.iterator();

        while (numberIterator.hasNext()) {
            String number = (String) numberIterator.next();
            StringBuilder digits = new StringBuilder();
            int length = number.length();
            for (int i = 0; i < length; ++i) {
                char c = number.charAt(i);
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            String numberDigits = digits.toString();

            int size = senders.size();
            int index = 0;
            while (index < size) {
                String sender = (String) senders.get(index);
                // index advances before the checks so that each continue moves on to the next
                // sender.
                index++;
                StringBuilder senderBuilder = new StringBuilder();
                int senderLength = sender.length();
                for (int i = 0; i < senderLength; ++i) {
                    char c = sender.charAt(i);
                    if (Character.isDigit(c)) {
                        senderBuilder.append(c);
                    }
                }
                String senderDigits = senderBuilder.toString();
                if (numberDigits.length() >= 4 && senderDigits.length() >= 4) {
                    if (!TextUtils2.lastDigits(numberDigits).equals(TextUtils2.lastDigits(senderDigits))) {
                        continue;
                    }
                } else {
                    // Locale.ROOT keeps the lowercasing independent of the default locale, so
                    // results do not change with locale-specific rules such as the Turkish dotless
                    // i.
                    Locale locale = Locale.ROOT;
                    String lowerSender = sender.toLowerCase(locale);
                    String lowerNumber = number.toLowerCase(locale);
                    if (!TextUtils2.containsText(lowerSender, lowerNumber, false)) {
                        continue;
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a shared empty list for a missing array. Otherwise it returns the array's entries as
     * strings in order, skipping any entry for which optString yields null.
     */
    public static List toStringList(JSONArray target) {
        if (target == null) {
            return EmptyLists.LIST;
        }

        IndexRange range = RangeCoercer.jsCoersion(0, target.length());
        ArrayList result = new ArrayList();
        IndexRangeIterator index = (IndexRangeIterator) range.iterator();

        while (index.hasNext) {
            String item = target.optString(index.nextInt(), null);
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    // Matches the word pattern only where it is not surrounded by letters or digits
    public static boolean matchesWord(String word, String text) {
        // word is inserted unescaped, so it acts as a regex of its own. Through containsMatch,
        // case is ignored, so "win" matches "You WIN!" but not "winner".
        return containsMatch("(?<![a-z0-9])(?:" + word + ")(?![a-z0-9])", text);
    }
}
