/*
 * Builds a table indexed by TabState ordinal holding 1, 2 and 3 for recommend, hot rank and new
 * app; any other state keeps 0.
 */
package com.xiaomi.market.ui;

// Maps CategoryAppActivity.TabState constants to switch case labels.
class TabStateSwitchMap {
    static final int[] caseByTabState = new int[CategoryAppActivity.TabState.values().length];

    static {
        // Each entry is set in its own try, so a missing constant leaves only its own slot at 0.
        try {
            caseByTabState[CategoryAppActivity.TabState.CATEGORY_RECOMMEND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseByTabState[CategoryAppActivity.TabState.HOT_RANK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseByTabState[CategoryAppActivity.TabState.NEW_APP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
