package com.xiaomi.market.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xiaomi.market.TestMarketApp;
import com.forfun.ericxiang.R;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Screens built from their start against the stand-in server, which each test starts anew. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    @Rule
    public final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the shown text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The row the list's adapter makes at a position. */
    static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The name (or else the first text) of every row the list's adapter holds, headers and footers left out. */
    static List<String> rows(AbsListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == null) {
                continue;
            }
            View row = row(list, i);
            View name = row.findViewById(R.id.name) != null ? row.findViewById(R.id.name) : row.findViewById(R.id.content);
            List<String> texts = texts(name != null ? name : row);
            names.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return names;
    }

    /** Scrolling stops with the last row in sight, as the list reports it to its listener. */
    static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks a row as the list does. */
    static void click(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
