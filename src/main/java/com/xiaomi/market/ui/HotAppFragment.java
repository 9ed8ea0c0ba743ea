/*
 * List fragment that plugs the common list layout, the platform list id and a ReferenceLoader into
 * BaseListFragment, which does all the wiring.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;

public class HotAppFragment extends BaseListFragment {

  @Override
  protected int getLayoutId() {
    return R.layout.common_list_view;
  }

  @Override
  protected int getListId() {
    return android.R.id.list;
  }

  @Override
  protected AbstractLoader createLoader(Context context) {
    return new ReferenceLoader(context);
  }
}
