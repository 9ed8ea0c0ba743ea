/*
 * A tab strip that lays out equal-width tabs separated by dividers, with a sliding indicator
 * beneath them. addTab inflates a Tab, puts a divider before every tab after the first and forces
 * the next measure to resize. onMeasure splits the width among the tabs and places the indicator
 * under the current tab. setCurrentTab marks one tab selected and notifies the listener, while
 * moveIndicator shifts the indicator during page scrolls.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.forfun.ericxiang.R;

import java.util.ArrayList;
import java.util.Iterator;

public class Tabs extends RelativeLayout {
    /**
     * Static, so all instances share the divider width read by the latest constructor.
     */
    private static int dividerWidth;
    private int mCurrentTab = 0;
    private Context mContext;
    /**
     * setCurrentTab calls this without a null check, so it must be set before a valid index is
     * selected.
     */
    OnTabSelectedListener tabListener;
    ArrayList tabs = new ArrayList();
    private final OnClickListener tabClickListener = new TabClickListener(this);
    private LinearLayout tabContainer;
    private View indicator;
    private View indicatorBg;
    private LayoutInflater inflater;
    private int lastWidth = 0;

    public Tabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.divider);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        this.indicator = findViewById(R.id.selected_tab_indicator);
        this.indicatorBg = findViewById(R.id.selected_tab_indicator_bg);
    }

    public void addTab(String title) {
        // Inflated without attaching, so it can be configured before addView.
        Tab tab = (Tab) this.inflater.inflate(R.layout.tab_track_button, this.tabContainer, false);
        tab.setText(title);
        tab.setOnClickListener(this.tabClickListener);
        if (!this.tabs.isEmpty()) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.drawable.tab_divider);
            divider.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.tabContainer.addView(divider);
        }
        this.tabs.add(tab);
        this.tabContainer.addView(tab);
        // The next measure sizes every tab and the indicator again, even at the same width.
        this.lastWidth = 0;
        // The strip shows only with two or more tabs, otherwise it is GONE.
        this.tabContainer.setVisibility(this.tabs.size() > 1 ? VISIBLE : GONE);
    }

    public void clear() {
        // Removes all tabs and dividers; mCurrentTab keeps its old value.
        this.tabs.clear();
        this.tabContainer.removeAllViews();
    }

    public void setTabListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setCurrentTab(int tabIndex) {
        // An out-of-range index is ignored: no selection changes and the listener is not called.
        if (tabIndex >= 0 && tabIndex < this.tabs.size()) {
            this.mCurrentTab = tabIndex;
            for (int i = 0; i < this.tabs.size(); i++) {
                if (i == tabIndex) {
                    ((Tab) this.tabs.get(i)).setSelected(true);
                } else {
                    ((Tab) this.tabs.get(i)).setSelected(false);
                }
            }
            this.tabListener.onTabSelected(this.mCurrentTab);
        }
    }

    public int getCurrentTab() {
        return this.mCurrentTab;
    }

    public void moveIndicator(int position, float positionOffset) {
        LayoutParams params = (LayoutParams) this.indicator.getLayoutParams();
        // Each step is one tab plus one divider. E.g. with divider 2 and tab width 158, position 1
        // at offset 0.5 gives a leftMargin of 240.
        params.leftMargin = (int) ((dividerWidth + this.indicator.getWidth()) * (position + positionOffset));
        this.indicator.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.tabs.isEmpty()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Widths are set only when the measured width differs from the last pass or a tab was
            // added.
            if (this.lastWidth != width) {
                this.lastWidth = width;
                // Divider space is taken first and the rest is split evenly. E.g. width 480, 3
                // tabs and divider 2 give (480 - 4) / 3 = 158, and the 2 px remainder is unused.
                int tabWidth = (width - (dividerWidth * (this.tabs.size() - 1))) / this.tabs.size();
                Iterator it = this.tabs.iterator();
                while (it.hasNext()) {
                    ((Tab) it.next()).getLayoutParams().width = tabWidth;
                }
                LayoutParams indicatorParams = (LayoutParams) this.indicator.getLayoutParams();
                indicatorParams.width = tabWidth;
                // Uses the same step as moveIndicator, so the indicator starts under the current
                // tab.
                indicatorParams.leftMargin = (dividerWidth + tabWidth) * this.mCurrentTab;
            }
        }
        // The new widths are written before super.onMeasure, so this pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void selectTab(int tabIndex, boolean hideIndicatorBg) {
        setCurrentTab(tabIndex);
        if (hideIndicatorBg) {
            this.indicatorBg.setVisibility(GONE);
        } else {
            this.indicatorBg.setVisibility(VISIBLE);
        }
    }

    public Tab getTab(int index) {
        if (index < 0 || index >= this.tabs.size()) {
            // Returns null instead of throwing for an index outside the tab list.
            return null;
        }
        return (Tab) this.tabs.get(index);
    }
}
