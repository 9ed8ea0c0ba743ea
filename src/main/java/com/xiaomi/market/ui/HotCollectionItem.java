/*
 * Grid cell that shows one FeedItem through an ImageSwitcher and a title text, with a foreground
 * drawable set by every constructor. bind() must run after the children are inflated and before
 * setItem. It finds the switcher and title, installs this view as the switcher's view factory, and
 * reads the image size from dimensions. setItem then either loads the sized image or shows the
 * title over a placeholder.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.model.MarketImage;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class HotCollectionItem extends FrameLayout implements ViewSwitcher.ViewFactory {

  FeedItem item;
  private ImageSwitcher imageSwitcher;
  private TextView titleView;
  private int imageWidth;
  private int imageHeight;
  private OnClickListener mOnClickListener = new HotCollectionItemClickListener(this);

  public HotCollectionItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public HotCollectionItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HotCollectionItem(Context context) {
    super(context);
    init();
  }

  private void init() {
    setForeground(getContext().getResources().getDrawable(R.drawable.recommend_fg));
  }

  public void bind() {
    setOnClickListener(mOnClickListener);
    imageSwitcher = (ImageSwitcher) findViewById(R.id.collection_item);
    imageSwitcher.setInAnimation(getContext(), R.anim.appear);
    imageSwitcher.setOutAnimation(getContext(), R.anim.disappear);
    imageSwitcher.setFactory(this);
    titleView = (TextView) findViewById(R.id.text);
    Resources resources = getResources();
    imageWidth = resources.getDimensionPixelOffset(R.dimen.collection_grid_width);
    imageHeight = resources.getDimensionPixelOffset(R.dimen.collection_grid_height);
  }

  public void setItem(FeedItem item) {
    // A null item is ignored, and the previous item and views are kept.
    if (item == null) {
      return;
    }
    this.item = item;
    // With data save active, the title is hidden and the item image is requested at the grid cell
    // size, with the placeholder resource passed along. Otherwise the title is shown over the
    // placeholder and no image is requested.
    if (MarketUtils.isDataSaveActive(getContext())) {
      titleView.setVisibility(GONE);
      ImageLoader imageLoader = ImageLoader.getInstance();
      MarketImage url =
          ImageFactory
              .getImageWithSize(item.imageUrl, imageWidth, imageHeight);

      imageLoader.loadImage(imageSwitcher, url, R.drawable.place_holder_recommend);
    } else {
      titleView.setVisibility(VISIBLE);
      titleView.setText(item.title);
      ImageLoader.getInstance().showResource(imageSwitcher, R.drawable.place_holder_recommend);
    }
  }

  @Override
  public View makeView() {
    ImageView imageView = new ImageView(getContext());
    imageView.setLayoutParams(
        new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
            ImageSwitcher.LayoutParams.MATCH_PARENT)
    );
    // Each switcher child fills the cell and stretches its image with FIT_XY, without keeping the
    // aspect ratio.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    return imageView;
  }
}
