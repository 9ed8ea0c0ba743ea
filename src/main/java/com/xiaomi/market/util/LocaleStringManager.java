/*
 * Localizes a string by choosing a resolver from the text's type. TextTypeDetector.getType
 * classifies the text, and normalizeLanguageType changes type 2 to 3 unless the language is
 * Japanese or Korean. getResolver then returns the cached resolver for that type, or the
 * pass-through fallback. The language is read from the default locale only once, when the lazily
 * created singleton is built, so later locale changes are not seen.
 */
package com.xiaomi.market.util;

import java.util.HashMap;
import java.util.Locale;

public class LocaleStringManager {
    private static final String japaneseLanguage = Locale.JAPANESE.getLanguage().toLowerCase();
    private static LocaleStringManager instance = null;
    private static final String koreanLanguage = Locale.KOREAN.getLanguage().toLowerCase();
    private String language;
    private DefaultStringResolver fallbackResolver = new DefaultStringResolver(this);
    private HashMap resolverCache = new HashMap();

    private LocaleStringManager() {
        setLocale(null);
    }

    private void setLocale(Locale locale) {
        if (locale == null) {
            this.language = Locale.getDefault().getLanguage().toLowerCase();
        } else {
            this.language = locale.getLanguage().toLowerCase();
        }
    }

    public String localize(String text) {
        return resolverFor(TextTypeDetector.getType(text)).resolve(text);
    }

    /**
     * Synchronized because the cache is a plain HashMap. Only type 3 gets a cached
     * DescriptionFormatter; every other type gets the fallback.
     */
    private synchronized DefaultStringResolver getResolver(Integer type) {
        DefaultStringResolver defaultStringResolver = (DefaultStringResolver) this.resolverCache.get(type);
        if (defaultStringResolver == null) {
            if (type.intValue() == 3) {
                defaultStringResolver = new DescriptionFormatter(this);
                this.resolverCache.put(type, defaultStringResolver);
            }
        }
        return defaultStringResolver == null ? this.fallbackResolver : defaultStringResolver;
    }

    private DefaultStringResolver resolverFor(Integer type) {
        return getResolver(Integer.valueOf(normalizeLanguageType(type.intValue())));
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LocaleStringManager getInstance() {
        if (instance == null) {
            instance = new LocaleStringManager();
        }
        return instance;
    }

    /**
     * For example, type 2 on an English-language device becomes 3 and gets the formatter, while on
     * a Japanese one it stays 2 and falls back to pass-through.
     */
    private int normalizeLanguageType(int type) {
        if (type == 2 && !japaneseLanguage.equals(this.language) && !koreanLanguage.equals(this.language)) {
            return 3;
        }
        return type;
    }
}
