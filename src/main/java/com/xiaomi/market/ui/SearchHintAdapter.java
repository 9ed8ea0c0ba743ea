/*
 * Adapter that shows hint strings in the search fragment, inflating each row with the fragment's
 * inflater.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.BaseAdapter;

class SearchHintAdapter extends BaseAdapter<String>  {
    final CommonSearchFragment fragment;

    public SearchHintAdapter(CommonSearchFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View newItemView(Context context, String hint, ViewGroup parent) {
        return fragment.mInflater.inflate(R.layout.hint_item, parent, false);
    }

    /**
     * The root of the hint_item layout must be a TextView, since the row is cast to one here.
     */
    @Override
    public void bindItemView(View view, int position, String hint) {
        ((TextView) view).setText(hint);
    }
}
