package com.xiaomi.market.widget;

/**
 * Object that is sent from handler of one thread to handler of another thread
 * through a message.
 */
public class SearchMessage {
    public String keyword;
    public int page;
    /**
     * Set only by query results; UiHandler copies it into the controller.
     */
    public boolean atEnd = false;
    public String extra;
}
