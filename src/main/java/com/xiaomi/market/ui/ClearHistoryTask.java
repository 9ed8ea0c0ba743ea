/*
 * Runnable that deletes the search history rows through the owning PreferenceClickListener's
 * activity, passing no selection, and then shows a short toast confirming the clear.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.util.SearchHistoryUris;

class ClearHistoryTask implements Runnable {
  final PreferenceClickListener owner;

  ClearHistoryTask(PreferenceClickListener host) {
    owner = host;
  }

  @Override
  public void run() {
    Context context = owner.activity;
    context.getContentResolver().delete(SearchHistoryUris.searchHistoryUri, null, null);
    MarketApp.showToastResource(R.string.result_of_clear_history, Toast.LENGTH_SHORT);
  }

}
