/*
 * Pages through the Top ranking: a page arrives each time the list is scrolled to its end, giving
 * 4, then 8, then 11 rows. A further scroll that brings an empty page shows the already-bottom
 * toast and adds nothing.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.forfun.ericxiang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RankFragmentTest extends ScreenTest {

    @Test
    public void rankingPagesUntilAnEmptyPageEndsIt() throws Exception {
        MainTabActivity activity = start(MainTabActivity.class, new Intent());
        ((ViewPager) activity.findViewById(android.R.id.tabcontent)).setCurrentItem(1);
        final RankFragment rank = (RankFragment) activity.getSupportFragmentManager().findFragmentByTag("Top");
        waitFor(() -> rank.adapter.getCount() == 4);
        assertEquals(Arrays.asList("1. Radio", "2. Solitaire", "3. Calculator", "4. Puzzle Blocks"), rows(rank.listView));

        scrollToEnd(rank.listView);
        waitFor(() -> rank.adapter.getCount() == 8);
        assertEquals("5. Video Player", rows(rank.listView).get(4));
        scrollToEnd(rank.listView);
        // The third page brings 3 rows, from 8 to 11. Waiting for the loader to stop lets the next
        // scroll start a fresh request.
        waitFor(() -> rank.adapter.getCount() == 11 && !rank.currentLoader.isLoading());
        scrollToEnd(rank.listView);
        waitFor(() -> activity.getString(R.string.already_bottom).equals(ShadowToast.getTextOfLatestToast()));
        // The empty page leaves the count at 11.
        assertEquals(11, rank.adapter.getCount());
    }
}
