/*
 * Search message that holds a list of result items for the owning common search fragment.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.widget.SearchMessage;

import java.util.ArrayList;

class CommonSearchItemList extends SearchMessage {
    ArrayList items;
    final CommonSearchFragment fragment;

    CommonSearchItemList(CommonSearchFragment commonSearchFragment) {
        this.fragment = commonSearchFragment;
    }
}
