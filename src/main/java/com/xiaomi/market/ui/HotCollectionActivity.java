/*
 * Activity hosting the hot collection list layout under its own title with refresh enabled.
 * refresh looks up the fragment in R.id.container and calls it only if it implements Refreshable.
 */
package com.xiaomi.market.ui;

import android.support.v4.app.Fragment;
import android.os.Bundle;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.BaseActivity;
import com.xiaomi.market.widget.Refreshable;

public class HotCollectionActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hot_collection_list_container);
    setTitle(getString(R.string.more_subject));
  }

  @Override
  protected boolean isRefreshEnabled() {
    return true;
  }

  @Override
  public void refresh() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
    if (fragment instanceof Refreshable) {
      ((Refreshable) fragment).refresh();
    }
  }
}
