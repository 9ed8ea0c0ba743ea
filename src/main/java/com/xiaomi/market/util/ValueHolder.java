package com.xiaomi.market.util;

/**
 * Plain data holder. Neither constructor sets keywords, so it stays null.
 */
public class ValueHolder {
    public String detail;
    public String[] keywords;
    public String label;
    public int type;

    public ValueHolder(int type, String label, String detail) {
        this.type = type;
        this.label = label;
        this.detail = detail;
    }

    public ValueHolder() {
    }
}
