package com.xiaomi.market.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into entries: each Han character becomes a type 2 entry whose detail is its
 * romanization (ICU's Han-Latin transliteration) and whose label is the character; each run of
 * other characters becomes a type 1 entry.
 */
class HanTokenizer {
    private static HanTokenizer instance;
    private final Transliterator romanizer = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");

    static synchronized HanTokenizer getInstance() {
        if (instance == null) {
            instance = new HanTokenizer();
        }
        return instance;
    }

    synchronized ArrayList<HanToken> get(String text) {
        ArrayList<HanToken> list = new ArrayList<HanToken>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    list.add(new HanToken(1, other.toString(), other.toString()));
                    other.setLength(0);
                }
                String detail = romanizer.transliterate(String.valueOf(c));
                list.add(new HanToken(2, String.valueOf(c), detail.isEmpty() ? String.valueOf(c) : detail));
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            list.add(new HanToken(1, other.toString(), other.toString()));
        }
        return list;
    }
}
