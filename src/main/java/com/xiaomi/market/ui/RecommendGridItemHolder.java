package com.xiaomi.market.ui;

import com.xiaomi.market.widget.AnimationSpec;

class RecommendGridItemHolder extends AnimationSpec {
  final RecommendGridListItem item;
  int column;
  int row;

  RecommendGridItemHolder(RecommendGridListItem item) {
    this.item = item;
  }
}
