/*
 * Frame view that shows one recommended feed item's image in an ImageSwitcher, switching between
 * images with appear and disappear animations. After inflation, onFinishInflate finds and
 * configures the switcher. setRecommendInfo then stores the item. It loads the item's image URL
 * when MarketUtils.isDataSaveActive is true, and otherwise shows only the placeholder.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class RecommendItemView extends FrameLayout {
    /**
     * Created during field initialization, so it exists before onFinishInflate hands it to the
     * switcher.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ImageSwitcherViewFactory(this);
    protected ImageSwitcher imageSwitcher;
    protected FeedItem recommendInfo;
    Context mContext;

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The foreground drawable is drawn over the frame's content.
        this.setForeground(context.getResources().getDrawable(R.drawable.recommend_fg));
    }

    protected void onFinishInflate() {
        // The inflated layout must contain an ImageSwitcher with ID image, or later calls fail.
        this.imageSwitcher = (ImageSwitcher)this.findViewById(R.id.image);
        this.imageSwitcher.setFactory(this.viewFactory);
        this.imageSwitcher.setInAnimation(this.mContext, R.anim.appear);
        this.imageSwitcher.setOutAnimation(this.mContext, R.anim.disappear);
    }

    public FeedItem getRecommendInfo() {
        return this.recommendInfo;
    }

    /**
     * Call this only after inflation; before that, imageSwitcher is still null.
     */
    public void setRecommendInfo(FeedItem data) {
        this.recommendInfo = data;
        if(MarketUtils.isDataSaveActive(this.getContext())) {
            ImageLoader.getInstance().loadImage(this.imageSwitcher, ImageFactory.getImage(data.imageUrl), R.drawable.place_holder_recommend);
        } else {
            ImageLoader.getInstance().showResource(this.imageSwitcher, R.drawable.place_holder_recommend);
        }
    }
}
