package com.xiaomi.market.util;

/**
 * Guesses the writing style of a name: 5 Korean (Hangul), 4 Japanese (kana), 2 Han characters that
 * could be Chinese or Japanese, 1 Latin letters, 0 anything else.
 */
class TextTypeDetector {

    static int getType(String text) {
        int type = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(text.charAt(i));
            if (script == Character.UnicodeScript.HANGUL) {
                return 5;
            } else if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return 4;
            } else if (script == Character.UnicodeScript.HAN) {
                type = 2;
            } else if (script == Character.UnicodeScript.LATIN && type == 0) {
                type = 1;
            }
        }
        return type;
    }
}
