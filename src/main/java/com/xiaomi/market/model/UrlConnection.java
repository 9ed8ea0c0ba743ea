package com.xiaomi.market.model;

/**
 * A Connection to a plain URL outside the market (executeExternal, getExternalResponse).
 */
public class UrlConnection extends Connection {
    public UrlConnection(String url) {
        super(url);
    }
}
