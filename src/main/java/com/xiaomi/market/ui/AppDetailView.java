/*
 * Lower half of the app detail page: the description, an optional change log, a screenshot
 * carousel, and a bottom row with version, date and the rating, permission and share buttons. The
 * constructor builds the click listeners and reads the maximum screenshot height. onFinishInflate
 * looks up the children and sets them up. showAppInfo binds one AppInfo; it grows or shrinks the
 * carousel so there is one ImageSwitcher per image, and reuses the switchers it already has. An
 * app id starting with "baidu-" hides the version row and the buttons and shows a notice instead.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.ScrollableScreenView;

import java.util.Calendar;

public class AppDetailView extends LinearLayout {
    private ExpandableTextView descriptionView;
    private ExpandableTextView updateInfoView;
    private TextView descriptionTitleView;
    private View updateInfoArea;
    
    private TextView updateDateView;
    private TextView versionLabelView;
    private TextView versionView;
    private TextView baiduNoticeView;
		private View bottomButtonLayout;
		private Button ratingButton;
		private Button permissionButton;
		private Button shareButton;

    private View screenshotDivider;
    private ScrollableScreenView screenShots;
    /**
     * One factory shared by every screenshot switcher that showAppInfo creates.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ScreenshotViewFactory(this);
    private View.OnClickListener ratingClickListener;
    private View.OnClickListener permissionClickListener;
    private View.OnClickListener shareClickListener;
    /**
     * Pixel height passed to ImageFactory.getScreenshot when each screenshot URL is built.
     */
    int screenShotMaxHeight;
    /**
     * Last bound app, replaced only by a call whose appId is non-empty.
     */
    AppInfo appInfo;
    Context mContext;

    public AppDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        // The listeners are built before inflation ends, so they already exist when initialize
        // attaches them.
        ratingClickListener = new CommentsClickListener(this);
        permissionClickListener = new PermissionClickListener(this);
        shareClickListener = new ShareClickListener(this);
        screenShotMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.screen_shot_maxHeight);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only once inflation has finished, so the lookups cannot run in the
        // constructor.
        initialize();
    }

    private void initialize() {
        descriptionView = (ExpandableTextView) findViewById(R.id.description);
        // Long descriptions are cut to 12 lines and end with an ellipsis.
        descriptionView.setMaxLines(12);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionTitleView = (TextView) findViewById(R.id.description_title);

				updateInfoView = (ExpandableTextView) findViewById(R.id.update_info);
        updateInfoView.setMaxLines(12);
        updateInfoView.setEllipsize(TextUtils.TruncateAt.END);
        updateInfoArea = findViewById(R.id.update_info_area);
				
				bottomButtonLayout = findViewById(R.id.detail_view_bottom_button_layout);
        ratingButton = (Button) findViewById(R.id.rating_button);
        ratingButton.setOnClickListener(ratingClickListener);
        // Each button stays hidden until showAppInfo binds an app whose id does not start with
        // "baidu-".
        ratingButton.setVisibility(View.GONE);
        
        permissionButton = (Button) findViewById(R.id.permission_button);
        permissionButton.setOnClickListener(permissionClickListener);
        permissionButton.setVisibility(View.GONE);
        
        updateDateView = (TextView) findViewById(R.id.update_date);
        versionLabelView = (TextView) findViewById(R.id.version_label);
        versionView = (TextView) findViewById(R.id.version);
        baiduNoticeView = (TextView) findViewById(R.id.baidu_result_notice);
        
        shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(shareClickListener);
        shareButton.setVisibility(View.GONE);

        screenshotDivider = findViewById(R.id.screenshot_divider);
        screenShots = (ScrollableScreenView) findViewById(R.id.screen_shots);
        screenShots.setOverScrollRatio(0.2f);
        screenShots.setOvershootTension(0.0f);
        screenShots.setScreenAlignment(0);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        screenShots.setScreenPadding(padding, padding, padding);
        // The page indicator sits at the bottom centre with 10-pixel top and bottom margins (raw
        // pixels, not dp).
        FrameLayout.LayoutParams screenShotsLayoutParams = new FrameLayout.LayoutParams(
        									FrameLayout.LayoutParams.WRAP_CONTENT,
        									FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        screenShotsLayoutParams.setMargins(0, 10, 0, 10);
        screenShots.setIndicatorLayoutParams(screenShotsLayoutParams);
    }

    public void showAppInfo(final AppInfo appInfo, boolean showUpdate) {
    		// An empty app id changes nothing, so the view keeps whatever it showed before.
    		if (!TextUtils.isEmpty(appInfo.appId)) {
            this.appInfo = appInfo;

            String description = appInfo.description;
            if (TextUtils.isEmpty(description)) {
                description = mContext.getString(R.string.no_description);
            }
            descriptionView.setText(description);

            // The description title appears only together with the change log, to separate the two
            // texts.
            if (showUpdate) {
                String updateInfo = appInfo.changeLog;
                if (TextUtils.isEmpty(updateInfo)) {
                    updateInfo = mContext.getString(R.string.no_change_log);
                }
                updateInfoView.setText(updateInfo);
                descriptionTitleView.setVisibility(View.VISIBLE);
                updateInfoArea.setVisibility(View.VISIBLE);
            } else {
                updateInfoArea.setVisibility(View.GONE);
                descriptionTitleView.setVisibility(View.GONE);
            }
            
            if (appInfo.images != null && appInfo.images.size() != 0) {
            		// add or remove screens so there is exactly one per screenshot
            		int needCreate = appInfo.images.size() - screenShots.getScreenCount();
            		if (needCreate >= 0) {
            			for (int index = screenShots.getScreenCount(); index < appInfo.images.size(); ++index) {
            				ImageSwitcher imageSwitcher = new ImageSwitcher(getContext());
            				imageSwitcher.setFactory(viewFactory);
            				imageSwitcher.setInAnimation(getContext(), R.anim.appear);
            				imageSwitcher.setOutAnimation(getContext(), R.anim.disappear);
            				screenShots.addView(imageSwitcher);
            			}
            		} else {
            			for (int index = screenShots.getScreenCount() - 1; index >= appInfo.images.size(); --index) {
            				screenShots.removeScreen(index);
            			}
            		}
                screenShots.setVisibility(View.VISIBLE);
                screenshotDivider.setVisibility(View.VISIBLE);
                boolean isDataSaveActive = MarketUtils.isDataSaveActive(mContext);
                // Every bind replaces the click listener, so a reused switcher opens its new URL
                // and not the old one.
                for (int index = 0; index < appInfo.images.size(); ++index) {
                		String urlString = appInfo.images.get(index);
                		final ImageSwitcher imageSwitcher = (ImageSwitcher) screenShots.getScreen(index);
                		if (isDataSaveActive) {
                			ImageLoader.getInstance().loadImage(imageSwitcher,
                            ImageFactory.getScreenshot(urlString, screenShotMaxHeight),
                            R.drawable.place_holder_screen);
		               } else {
		               	ImageLoader.getInstance().showResource(imageSwitcher,
		               					R.drawable.place_holder_screen);
		               }
                		imageSwitcher.setOnClickListener(new ScreenshotClickListener(this, imageSwitcher, urlString));
                }
                // Each bind starts the carousel again at the first screenshot.
                screenShots.setCurrentScreen(0);
            } else {
            		// With no images the carousel and divider are hidden, and any screens already
            		// in it are kept.
            		screenShots.setVisibility(View.GONE);
            		screenshotDivider.setVisibility(View.GONE);
            }
            
        		// For these entries the date field shows appInfo.screenShotUrl, not a formatted
        		// date.
        		if (appInfo.appId.startsWith("baidu-")) {
        			bottomButtonLayout.setVisibility(View.GONE);
            	versionView.setVisibility(View.GONE);
            	versionLabelView.setVisibility(View.GONE);
            	updateDateView.setText(appInfo.screenShotUrl);
            	baiduNoticeView.setVisibility(View.VISIBLE);
            } else {
            	bottomButtonLayout.setVisibility(View.VISIBLE);
            	versionView.setVisibility(View.VISIBLE);
            	versionLabelView.setVisibility(View.VISIBLE);
            	baiduNoticeView.setVisibility(View.GONE);
	    			// The permission label is formatted with the size of appInfo.reviews, so that
	    			// list must be non-null here.
	    			permissionButton.setText(getContext().getString(R.string.permission_button, appInfo.reviews.size()));
	    			ratingButton.setText(getContext().getString(R.string.rating_button, appInfo.ratingCount));
	    			permissionButton.setVisibility(View.VISIBLE);
	    			ratingButton.setVisibility(View.VISIBLE);
	    			shareButton.setVisibility(View.VISIBLE);
	    			// Calendar months start at zero, hence the +1: an updateTime in March gives 2,
	    			// shown as 3. The default time zone is used.
	    			Calendar cal = Calendar.getInstance();
	        		cal.setTimeInMillis(appInfo.updateTime);
            	updateDateView.setText(getContext().getString(
            														R.string.update_date,
            														cal.get(Calendar.YEAR),
            														cal.get(Calendar.MONTH) + 1,
            														cal.get(Calendar.DAY_OF_MONTH)));
            	versionView.setText(appInfo.versionName);
            }
        }
    }
}
