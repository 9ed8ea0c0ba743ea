/*
 * A mutable holder for an int type, label and detail strings, and a keywords array that neither
 * constructor sets.
 */
package com.xiaomi.market.util;

public class HanToken {
    public String detail;
    public String[] keywords;
    public String label;
    public int type;

    public HanToken(int type, String label, String detail) {
        this.type = type;
        this.label = label;
        this.detail = detail;
    }

    public HanToken() {
    }
}
