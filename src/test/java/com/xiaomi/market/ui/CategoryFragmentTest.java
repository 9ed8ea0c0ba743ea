/*
 * Walks the categories tab of MainTabActivity. The list must show three categories. A click on
 * Games leads to CategoryTabActivity and a click on Tools to CategoryAppActivity. Each of those
 * screens is then started from the recorded intent to check its tabs and, for Tools, its
 * recommended grid.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.forfun.ericxiang.R;

import org.junit.Test;

import java.util.Arrays;

public class CategoryFragmentTest extends ScreenTest {

    @Test
    public void categoriesOpenTheirTabbedScreens() throws Exception {
        MainTabActivity activity = start(MainTabActivity.class, new Intent());
        ((ViewPager) activity.findViewById(android.R.id.tabcontent)).setCurrentItem(2);
        // Pager item 2, set just above, is the third tab; its fragment is found by the tag
        // Categories.
        final CategoryFragment categories = (CategoryFragment) activity.getSupportFragmentManager().findFragmentByTag("Categories");
        final android.widget.ListView list = (android.widget.ListView) categories.getView().findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Tools", "Games", "Media"), rows(list));

        // The rows follow the order Tools, Games, Media, so row 1 is Games and row 0 is Tools; the
        // two open different activities.
        click(list, 1);
        Intent games = next(activity);
        assertEquals(CategoryTabActivity.class.getName(), games.getComponent().getClassName());
        click(list, 0);
        Intent tools = next(activity);
        assertEquals(CategoryAppActivity.class.getName(), tools.getComponent().getClassName());

        CategoryAppActivity screen = start(CategoryAppActivity.class, tools);
        assertEquals("Tools", screen.getTitle().toString());
        assertEquals(Arrays.asList("Recommended", "Popular", "New"), texts(screen.findViewById(R.id.tab_container)));
        final RecommendGridFragment recommended = (RecommendGridFragment) screen.getSupportFragmentManager().findFragmentByTag("Recommended");
        // The Recommended tab fills asynchronously, so the test waits for its four apps before
        // reading the rows.
        waitFor(() -> recommended.adapter.getCount() == 4);
        assertEquals(Arrays.asList("Notes", "Weather", "Calculator", "Flashlight"), rows(recommended.listView));

        CategoryTabActivity tabs = start(CategoryTabActivity.class, games);
        assertEquals(Arrays.asList("Featured", "Top", "Categories"), texts(tabs.findViewById(R.id.tab_container)));
    }
}
