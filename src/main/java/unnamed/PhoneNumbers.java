package unnamed;

import android.telephony.PhoneNumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class PhoneNumbers {
    /**
     * Keeps segments whose start is not in cachedStarts and whose second value lies in
     * [minSafeEnd, excludeStart). A null bound means no limit. Returns only the starts, in input
     * order.
     */
    public static ArrayList getFilteredStarts(ArrayList segments, HashSet cachedStarts, Long minSafeEnd, Long excludeStart) {
        ArrayList filtered = new ArrayList();
        Iterator it = segments.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            ValuePair segment = (ValuePair) next;
            long start = ((Number) segment.first).longValue();
            long size = ((Number) segment.second).longValue();
            if (!cachedStarts.contains(Long.valueOf(start)) && (minSafeEnd == null || size >= minSafeEnd.longValue())
                    && (excludeStart == null || size < excludeStart.longValue())) {
                filtered.add(next);
            }
        }
        ArrayList b = new ArrayList(CollectionUtils.sizeOrDefault(filtered));
        Iterator it2 = filtered.iterator();
        while (it2.hasNext()) {
            Object next2 = it2.next();
            b.add(Long.valueOf(((Number) ((ValuePair) next2).first).longValue()));
        }
        return b;
    }

    public static boolean phoneNumbersMatch(String phone1, String phone2) throws IOException {
        // адреса e-mail сравниваются без учета регистра
        if (TextUtils2.contains(phone1, '@') || TextUtils2.contains(phone2, '@')) {
            // If either side contains '@', both are compared as whole strings ignoring case, with
            // no digit handling.
            return phone1.equalsIgnoreCase(phone2);
        }
        StringBuilder sb = new StringBuilder();
        int length = phone1.length();
        for (int i2 = 0; i2 < length; i2++) {
            char cCharAt = phone1.charAt(i2);
            if (Character.isDigit(cCharAt)) {
                sb.append(cCharAt);
            }
        }
        String string = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        int length2 = phone2.length();
        int i3 = 0;
        while (i3 < length2) {
            char cCharAt2 = phone2.charAt(i3);
            if (Character.isDigit(cCharAt2)) {
                sb2.append(cCharAt2);
            }
            i3++;
        }
        String string2 = sb2.toString();
        // When either side has no digits, only exact equality matches.
        if (string.length() == 0 || string2.length() == 0) {
            return phone1.equals(phone2);
        }
        // Matches if the platform comparison agrees, or if the normalized digit-only strings are
        // equal.
        return PhoneNumberUtils.compare(phone1, phone2) || TextUtils2.normalized(string).equals(TextUtils2.normalized(string2));
    }

}
