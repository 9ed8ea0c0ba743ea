package com.xiaomi.market.model;

/**
 * A Connection whose answer is read as JSON (requestJson, getResponse).
 */
public class JsonConnection extends Connection {
    public JsonConnection(String url) {
        super(url);
    }
}
