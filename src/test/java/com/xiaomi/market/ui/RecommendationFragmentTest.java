package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forfun.ericxiang.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class RecommendationFragmentTest extends ScreenTest {

    @Test
    public void homeGridsListAndButtons() throws Exception {
        MainTabActivity activity = start(MainTabActivity.class, new Intent());
        final RecommendationFragment home = (RecommendationFragment) activity.getSupportFragmentManager().findFragmentByTag("Featured");
        final ViewGroup topGrid = (ViewGroup) row(home.listView, 0);
        // The first load's later steps (the grids from the server) end before the list is scrolled.
        waitFor(() -> home.adapter.getCount() == 4 && topGrid.getChildCount() > 0 && !home.currentLoader.isLoading());
        assertEquals(Arrays.asList("Notes", "Weather", "Calculator", "Chess"), rows(home.listView));

        // The grid cell of one app opens its detail; a list row opens its detail too.
        cell(topGrid, "Weather").performClick();
        assertEquals("102", next(activity).getStringExtra("appId"));
        click(home.listView, 3);
        assertEquals("103", next(activity).getStringExtra("appId"));

        // Paging runs to the end of the list; then the bottom grid gets its cells.
        for (final int count : new int[] {8, 11}) {
            scrollToEnd(home.listView);
            waitFor(() -> home.adapter.getCount() == count && !home.currentLoader.isLoading());
        }
        assertEquals(0, home.bottomGrid.getChildCount());
        scrollToEnd(home.listView);
        waitFor(() -> home.bottomGrid.getChildCount() == 2);
        // A collection cell slides its picture away to show one of its apps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView shown = (TextView) cell(home.bottomGrid, "Card games").findViewById(R.id.name);
        assertTrue(Arrays.asList("Solitaire", "Chess").contains(shown.getText().toString()));

        home.footerLayout.findViewById(R.id.more_app_button).performClick();
        assertEquals(HotAppActivity.class.getName(), next(activity).getComponent().getClassName());
        home.footerLayout.findViewById(R.id.more_subject_button).performClick();
        assertEquals(HotCollectionActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    private static View cell(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((RecommendItemView) grid.getChildAt(i)).getRecommendInfo().title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }
}
