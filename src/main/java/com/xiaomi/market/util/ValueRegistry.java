package com.xiaomi.market.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into entries: each Han character becomes a type 2 entry whose detail is its
 * romanization (ICU's Han-Latin transliteration) and whose label is the character; each run of
 * other characters becomes a type 1 entry.
 */
class ValueRegistry {
    private static ValueRegistry entries;
    private final Transliterator romanizer = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");

    static synchronized ValueRegistry getEntries() {
        if (entries == null) {
            entries = new ValueRegistry();
        }
        return entries;
    }

    synchronized ArrayList<ValueHolder> get(String text) {
        ArrayList<ValueHolder> list = new ArrayList<ValueHolder>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    list.add(new ValueHolder(1, other.toString(), other.toString()));
                    other.setLength(0);
                }
                String detail = romanizer.transliterate(String.valueOf(c));
                list.add(new ValueHolder(2, String.valueOf(c), detail.isEmpty() ? String.valueOf(c) : detail));
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            list.add(new ValueHolder(1, other.toString(), other.toString()));
        }
        return list;
    }
}
