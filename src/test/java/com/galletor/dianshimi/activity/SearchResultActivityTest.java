/*
 * Drives SearchResultActivity under Robolectric by starting it with a keyword extra. It then
 * watches the grid's item count and the swipe refresher's spinner to tell when a request has
 * finished. start must run first, because it fills the fields the other helpers read and replaces
 * them on each call. TestSupport.useServer and useNoServer switch whether the app's requests
 * succeed, so a test can fail a page and then recover it. One test covers paging, retry, item
 * clicks and pull-to-refresh; the other covers no results, a connected VPN and a failed first
 * load.
 */
package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.TestSupport;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private SearchResultActivity a;
    private GridView grid;
    private SwipeRefreshLayout swiper;

    private void start(String keyword) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
        a = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        grid = a.findViewById(R.id.grid_view);
        swiper = a.findViewById(R.id.swiper);
    }

    /**
     * Both conditions are needed because the count can already match while a further page request
     * is still spinning, as it does after the last real page.
     */
    private void waitCount(int n) {
        TestSupport.waitFor(() -> grid.getCount() == n && !swiper.isRefreshing());
    }

    /**
     * Reports first visible 0 with n of n items visible, which puts the last item on screen; the
     * tests rely on that to ask the activity for the next page.
     */
    private void scroll() {
        int n = grid.getCount();
        shadowOf(grid).getOnScrollListener().onScroll(grid, 0, n, n);
    }

    /**
     * Builds a fresh item view, with no view to reuse, and reads its title text.
     */
    private String title(int pos) {
        return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.child_title)).getText().toString();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Each call takes the next started intent, so calls must follow the clicks in the same order.
     * The poster extra is expected to be the id inside a fixed 300 by 450 poster URL.
     */
    private void opens(String name, String id) {
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(name, d.getStringExtra("movieName"));
        assertEquals(id, d.getStringExtra("movieId"));
        assertEquals("http://api.example:90/poster?id=" + id + "&w=300&h=450", d.getStringExtra("moviePoster"));
    }

    // "a" matches 13 shows: pages next=0,1 (6 each; the first fits the screen, so the grid asks for
    // the second itself), next=2 (1), next=3 (empty).
    @Test
    public void searchPagesAndOpensDetails() throws Exception {
        TestSupport.useServer();
        start("a");
        // 12 is two pages of 6, and the second page is fetched without any scroll.
        waitCount(12);
        assertEquals("港灣燈火", title(0));
        assertEquals("翡翠山", title(6));
        // A failed load-more is asked for again, not skipped.
        TestSupport.useNoServer();
        scroll();
        // Waiting for the spinner to stop lets the failed request finish before the server comes
        // back.
        TestSupport.waitFor(() -> !swiper.isRefreshing());
        TestSupport.useServer();
        scroll();
        waitCount(13);
        assertEquals("情人巷", title(12));
        // next=3 is empty, so the count stays at 13, and the scroll after it starts no refresh at
        // all.
        scroll();
        waitCount(13);
        scroll();
        assertFalse(swiper.isRefreshing());
        assertEquals(View.GONE, shown(R.id.empty_view));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        opens("Harbour Lights - 港灣燈火", "harbour-lights");
        grid.getChildAt(1).performClick();
        opens("Kitchen Wars - 廚房風雲", "kitchen-wars");

        // The pull-to-refresh listener is read from SwipeRefreshLayout's private mListener field.
        // A refresh restarts from the first page, so the count drops back to 12.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swiper)).onRefresh();
        waitCount(12);
        assertEquals("港灣燈火", title(0));
    }

    @Test
    public void emptyVpnAndFailures() {
        TestSupport.useServer();
        start("zzz");
        TestSupport.waitFor(() -> shown(R.id.loading_view) == View.GONE);
        assertEquals(View.VISIBLE, shown(R.id.empty_view));

        // With a connected VPN registered, the activity shows vpn_error_view at once. After 300 ms
        // the grid is still empty, so no search ran.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        start("a");
        assertEquals(View.VISIBLE, shown(R.id.vpn_error_view));
        long t = System.currentTimeMillis();
        TestSupport.waitFor(() -> System.currentTimeMillis() - t > 300);
        assertEquals(0, grid.getCount());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, null);

        TestSupport.useNoServer();
        start("a");
        TestSupport.waitFor(() -> shown(R.id.retry_view) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.loading_view));
        TestSupport.useServer();
        a.findViewById(R.id.retry_btn).performClick();
        waitCount(12);
        assertEquals(View.GONE, shown(R.id.retry_view));
    }
}
