/*
 * SearchMessage that carries a results list together with the CommonSearchFragment it belongs to.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.widget.SearchMessage;

import java.util.ArrayList;

class SearchResultsHolder extends SearchMessage {
  final CommonSearchFragment fragment;
  ArrayList results;

  SearchResultsHolder(CommonSearchFragment fragment) {
    this.fragment = fragment;
  }
}
