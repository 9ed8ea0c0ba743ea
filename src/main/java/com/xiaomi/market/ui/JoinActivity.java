/*
 * Activity with no UI that turns an incoming VIEW or SEARCH intent into a detail or search screen
 * and then finishes in onCreate. VIEW intents with data are routed by their query: app_id opens a
 * detail screen, q opens search, and anything else goes on to AppDetailActivity unchanged. SEARCH
 * intents open search with the query extra. Other actions start nothing.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class JoinActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handleIntent();

    this.finish();
  }

  private void handleIntent() {
    Intent intent = getIntent();
    Uri uri = intent.getData();
    String action = intent.getAction();
    if (Intent.ACTION_VIEW.equals(action) && uri != null) {
      Log.i("MarketJoinActivity", intent.getDataString());
      String appId = uri.getQueryParameter("app_id");
      if (!TextUtils.isEmpty(appId)) {
        Intent detailIntent;
        // The prefix stays in the extra: app_id=baidu-123 opens BaiduAppDetailActivity with appId
        // "baidu-123", while app_id=123 opens AppDetailActivity.
        if (appId.startsWith("baidu-")) {
          detailIntent = new Intent(this, BaiduAppDetailActivity.class);
        } else {
          detailIntent = new Intent(this, AppDetailActivity.class);
        }

        detailIntent.putExtra("appId", appId);
        detailIntent.putExtra("ref", "global");
        detailIntent.putExtra("extra_home", true);
        startActivity(detailIntent);
      } else {
        String searchString = uri.getQueryParameter("q");
        if (!TextUtils.isEmpty(searchString)) {
          // Searches from a link are tagged with ref "other"; those from the system search action
          // are tagged "global".
          openSearch(searchString, "other");
        } else {
          // Neither app_id nor q: a detail link (market://details?id= or http://.../detail/<appId>).
          startActivity(new Intent(Intent.ACTION_VIEW, uri, this, AppDetailActivity.class));
        }
      }
    } else if (Intent.ACTION_SEARCH.equals(action)) {
      String searchString = intent.getStringExtra(SearchManager.QUERY);
      if (!TextUtils.isEmpty(searchString)) {
        openSearch(searchString, "global");
      }
    }
  }

  private void openSearch(String searchString, String ref) {
    Intent intent = new Intent(this, SearchActivity.class);
    intent.putExtra("searchString", searchString);
    intent.putExtra("ref", ref);
    intent.putExtra("extra_home", true);
    startActivity(intent);
  }
}
