/*
 * A list row that shows one category's title and icon, and opens that category's screen on
 * request. refresh must run first: it ignores its argument and only looks up the child views and
 * sets up the icon switcher. bind then stores the category and fills the views. openCategory reads
 * the category stored by bind and starts an activity with its id and name.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class CategoryItem extends RelativeLayout implements ViewSwitcher.ViewFactory {

    private ImageSwitcher iconSwitcher;
    private TextView titleView;

    private CacheItem category;

    public CategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The argument is unused, and calling this before bind is required because bind writes to
     * titleView and iconSwitcher.
     */
    public void refresh(CacheItem category) {
        initViews();
    }

    public void initViews() {
        iconSwitcher = ((ImageSwitcher) findViewById(R.id.icon));
        // The factory must be set before any image is shown, because the switcher calls makeView
        // to build the ImageViews it flips between.
        iconSwitcher.setFactory(this);
        iconSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.appear));
        iconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.disappear));
        titleView = ((TextView) findViewById(R.id.category_title));
    }

    public void bind(CacheItem category) {
        this.category = category;
        // A category with an empty or null mId is still stored for openCategory, but the views
        // keep whatever they showed before.
        if (!TextUtils.isEmpty(category.mId)) {
            titleView.setText(category.mName);
            // The icon URL is requested only when isDataSaveActive returns true, with the
            // placeholder shown meanwhile; in every other case only the placeholder resource is
            // displayed.
            if (MarketUtils.isDataSaveActive(getContext())) {
                ImageLoader.getInstance().loadImage(iconSwitcher, ImageFactory.getIcon(category.iconUrl), R.drawable.place_holder_icon);
            }else {
                ImageLoader.getInstance().showResource(iconSwitcher, R.drawable.place_holder_icon);
            }
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(mContext);
        // The icon fills the switcher in both directions.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * bind must have run first, because category is read here without a check.
     */
    public void openCategory() {
        Intent intent = null;
        // A sortOrder of exactly "1" opens the tabbed screen; any other value, including null,
        // opens the app list screen.
        if (TextUtils.equals("1", category.sortOrder)) {
            intent = new Intent(mContext, CategoryTabActivity.class);
        } else {
            intent = new Intent(mContext, CategoryAppActivity.class);
        }
        // CategoryTabActivity.parseIntent returns false when this "categoryId" extra is empty.
        intent.putExtra("categoryId", category.mId);
        intent.putExtra("extra_title", category.mName);
        mContext.startActivity(intent);
    }
}
