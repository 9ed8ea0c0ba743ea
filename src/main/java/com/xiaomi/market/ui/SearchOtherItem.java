/*
 * Row shown for the trailing search-elsewhere entry; its baidu_search_button receives the click
 * listener that the adapter passes in.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.forfun.ericxiang.R;

public class SearchOtherItem extends LinearLayout {
    public SearchOtherItem(Context context) {
        super(context);
    }

    public SearchOtherItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        // The button is looked up on every call, so the row must already be inflated with it, or
        // findViewById returns null.
        Button button = (Button)this.findViewById(R.id.baidu_search_button);
        button.setOnClickListener(listener);
    }
}
