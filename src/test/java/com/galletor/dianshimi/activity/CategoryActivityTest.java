/*
 * Robolectric tests for CategoryActivity against the stub server. Each test starts the screen with
 * a category name and channel and waits for the first page of the grid. It then checks titles,
 * paging on scroll to the end, the end of paging, and the details intent a tap starts. scroll
 * drives the grid's own scroll listener instead of scrolling for real.
 */
package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private CategoryActivity a;
    private GridView grid;
    private SwipeRefreshLayout swiper;

    private void start(String channel, int count) {
        TestSupport.useServer();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("categoryName", "Name " + channel).putExtra("categoryChannel", channel);
        a = Robolectric.buildActivity(CategoryActivity.class, i).setup().get();
        grid = a.findViewById(R.id.grid_view);
        swiper = a.findViewById(R.id.swiper);
        // Checking the spinner as well waits until the screen has finished the load, not only
        // filled the grid.
        TestSupport.waitFor(() -> grid.getCount() == count && !swiper.isRefreshing());
        assertEquals("Name " + channel, ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    private String title(int pos) {
        // Asks the adapter for a fresh view with no recycled one, so positions beyond the visible
        // cells can be read.
        return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.child_title)).getText().toString();
    }

    /** Scrolls to the end; true when that sent a request (the spinner shows). */
    private boolean scroll() {
        int n = grid.getCount();
        // The arguments are first visible 0, visible count n and total n: every item is shown,
        // which is the reached-the-end case.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 0, n, n);
        return swiper.isRefreshing();
    }

    @Test
    public void channelPagesAndOpensDetails() {
        start("recently", 15);
        assertEquals("時光戀人", title(0));
        assertEquals("開懷大笑", title(14));
        scroll();
        TestSupport.waitFor(() -> grid.getCount() == 20 && !swiper.isRefreshing());
        assertEquals("黃金歲月", title(15));
        assertEquals("情人巷", title(19));
        // The second page brought only 5 rows, and the test expects no further request after it.
        assertFalse(scroll());

        // Clicks position 1 with id 1; the intent must carry that movie's name, id and poster URL.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("Harbour Lights - 港灣燈火", d.getStringExtra("movieName"));
        assertEquals("harbour-lights", d.getStringExtra("movieId"));
        assertEquals("http://api.example:90/poster?id=harbour-lights&w=300&h=450", d.getStringExtra("moviePoster"));
    }

    @Test
    public void smallChannelFitsOnePage() {
        start("variety", 5);
        assertEquals("週末旅行", title(4));
        assertFalse(scroll());
    }
}
