/*
 * Returns text unchanged; LocaleStringManager uses it as its fallback and as the base type of its
 * cached resolvers.
 */
package com.xiaomi.market.util;

class DefaultStringResolver {
    final LocaleStringManager manager;

    DefaultStringResolver(LocaleStringManager localeStringManager) {
        this.manager = localeStringManager;
    }

    public String resolve(String text) {
        return text;
    }
}
