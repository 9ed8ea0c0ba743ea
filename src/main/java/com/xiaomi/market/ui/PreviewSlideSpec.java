/*
 * Animation spec that carries a grid list item plus fromY and toY values.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.widget.AnimationSpec;

class PreviewSlideSpec extends AnimationSpec {
  final RecommendGridListItem item;
  int fromY;
  int toY;

  PreviewSlideSpec(RecommendGridListItem item) {
    this.item = item;
  }
}
