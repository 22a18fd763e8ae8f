/*
 * Robolectric tests for MainActivity, the home screen. They cover the feed filling the slider and
 * grid, pull-to-refresh, and the retry path after failed loads. They also cover the intents that
 * cells, slides, drawer items and search start, the rating prompt counted over launches, the
 * back-press sequence, and the VPN check. Tests that need the feed point the HTTP proxy at the
 * stub server; the others point it at a port where nothing listens, so loads fail. Helpers start
 * an activity, pop the next started intent, and check a details intent against the API base.
 */
package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.galletor.dianshimi.R;
import com.galletor.dianshimi.TestSupport;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Host and port of the stub catalogue's URLs, used to build the expected poster links.
     */
    private static final String API = "http://api.example:90/";

    private static MainActivity start() {
        // setup runs create, start and resume; network loads may still be pending when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static GridView grid(MainActivity a) {
        return a.findViewById(R.id.grid_view);
    }

    /** Starts home with the server and waits until the grid shows its cells. */
    private static MainActivity startFilled() {
        TestSupport.useServer();
        MainActivity a = start();
        // Twelve grid cells and a hidden loading view mean the feed has loaded and been shown.
        TestSupport.waitFor(() -> grid(a).getChildCount() == 12 && a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    private static Intent next(MainActivity a) {
        // Pops the oldest started intent not yet read, or returns null when there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertDetails(Intent i, String name, String id) {
        assertEquals(MovieDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(name, i.getStringExtra("movieName"));
        assertEquals(id, i.getStringExtra("movieId"));
        // For id "kitchen-wars" the poster must be API + "poster?id=kitchen-wars&w=300&h=450".
        assertEquals(API + "poster?id=" + id + "&w=300&h=450", i.getStringExtra("moviePoster"));
    }

    @Test
    public void startsWithTitleAndDrawer() {
        TestSupport.useNoServer();
        // Even with every request failing, the title, the drawer and the hidden VPN error view are
        // in place.
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNotNull(activity.drawer);
        assertEquals(View.GONE, activity.vpnErrorView.getVisibility());
    }

    @Test
    public void feedFillsSliderAndGridAndPullRefreshReloads() throws Exception {
        MainActivity a = startFilled();
        ViewPagerEx pager = a.sliderLayout.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealCount skips the infinite adapter's repeated positions, so this checks that the
        // feed yields 10 slides.
        assertEquals(10, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        assertEquals(12, grid(a).getAdapter().getCount());
        assertEquals("時光戀人", ((TextView) grid(a).getChildAt(0).findViewById(R.id.child_title)).getText().toString());
        assertEquals("廚房風雲", ((TextView) grid(a).getChildAt(2).findViewById(R.id.child_title)).getText().toString());
        assertEquals(View.GONE, a.retryView.getVisibility());

        // A reload installs a new adapter, so comparing identity shows that the reload has run.
        ListAdapter before = grid(a).getAdapter();
        // The support library's listener field, as a finished pull-down calls it (Robolectric
        // runs no view animation, which is where the widget calls it).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.swipeRefreshLayout)).onRefresh();
        // The spinner must show at once, before the reload finishes.
        assertTrue(a.swipeRefreshLayout.isRefreshing());
        TestSupport.waitFor(() -> grid(a).getAdapter() != before && !a.swipeRefreshLayout.isRefreshing());
        assertEquals(12, grid(a).getAdapter().getCount());
    }

    @Test
    public void firstLoadFailureShowsRetryAndRetryReloads() {
        TestSupport.useNoServer();
        MainActivity a = start();
        TestSupport.waitFor(() -> a.retryView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // The failure re-queries once on its own; wait until that second request has failed too.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MainActivity").size() == 2);

        TestSupport.useServer();
        // After the retry tap the loading view shows at once, before any reply.
        a.retryBtn.performClick();
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        TestSupport.waitFor(() -> grid(a).getChildCount() == 12 && a.retryView.getVisibility() == View.GONE);
    }

    @Test
    public void cellSlideAndMoreOpenTheirScreens() {
        MainActivity a = startFilled();
        grid(a).getChildAt(2).performClick();
        assertDetails(next(a), "Kitchen Wars - 廚房風雲", "kitchen-wars");

        // Stopping auto-cycle keeps the slider on slide 1 while the test clicks it; false jumps
        // there without a smooth scroll.
        a.sliderLayout.stopAutoCycle();
        a.sliderLayout.setCurrentPosition(1, false);
        a.sliderLayout.getCurrentSlider().getView().performClick();
        assertDetails(next(a), "Harbour Lights - 港灣燈火", "harbour-lights");

        a.findViewById(R.id.more).performClick();
        Intent more = next(a);
        assertEquals(CategoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("recently", more.getStringExtra("categoryChannel"));
    }

    @Test
    public void drawerOpensCategoriesStoreLinksAndShare() {
        TestSupport.useNoServer();
        MainActivity a = start();
        String[] names = a.getResources().getStringArray(R.array.category_name_array);
        String[] channels = a.getResources().getStringArray(R.array.category_channel_array);
        Menu menu = a.navigationView.getMenu();
        Menu categories = null;
        // The menu item with a submenu holds the categories; if several had one, the last would be
        // used.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu()) categories = menu.getItem(i).getSubMenu();
        }
        assertEquals(names.length, categories.size());
        for (int i = 0; i < names.length; i++) {
            // Category items carry group id 99, and item i must start CategoryActivity with the
            // i-th entries of the name and channel arrays.
            assertEquals(99, categories.getItem(i).getGroupId());
            a.onNavigationItemSelected(categories.getItem(i));
            Intent c = next(a);
            assertEquals(CategoryActivity.class.getName(), c.getComponent().getClassName());
            assertEquals(names[i], c.getStringExtra("categoryName"));
            assertEquals(channels[i], c.getStringExtra("categoryChannel"));
        }

        a.onNavigationItemSelected(menu.findItem(R.id.nav_more_apps));
        Intent store = next(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://developer?id=Galletor"), store.getData());
        a.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        assertEquals(Uri.parse(a.getString(R.string.googleplay_app_link)), next(a).getData());

        a.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        // Sharing starts its chooser later, from asynchronous work, so the test peeks without
        // taking the intent until one exists.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // After sharing, the loading view must end hidden with its background at full alpha, 255.
        TestSupport.waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        assertEquals(255, a.loadingView.getBackground().getAlpha());
    }

    /** Launches until the rating prompt appears, checking it stays hidden on the two before. */
    private static MainActivity launchUntilPrompt() {
        // i runs 1 and 2, giving two launches with the prompt hidden before the third shows it.
        for (int i = 1; i < 3; i++) {
            // Preferences persist between these activities within one test, so each launch adds to
            // the stored count.
            assertEquals(View.GONE, start().ratingView.getVisibility());
        }
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.ratingView.getVisibility());
        return a;
    }

    @Test
    public void ratingPromptFromThirdLaunchUntilAccepted() {
        TestSupport.useNoServer();
        MainActivity a = launchUntilPrompt();
        a.ratingNextTimeButton.performClick();
        assertEquals(View.GONE, a.ratingView.getVisibility());
        // Not now resets RATE_COUNT to 0 (the -1 default would mean the key is missing), so three
        // more launches are needed.
        assertEquals(0, SharedPreferencesStorage.getIntValue(a, "RATE_COUNT", -1));

        a = launchUntilPrompt();
        // Accepting sets IS_RATE and opens the app's store page, and the prompt no longer shows on
        // later launches.
        a.ratingOkButton.performClick();
        assertEquals(View.GONE, a.ratingView.getVisibility());
        assertTrue(SharedPreferencesStorage.getBooleanValue(a, "IS_RATE", false));
        Intent store = next(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.galletor.dianshimi"), store.getData());
        assertEquals(View.GONE, start().ratingView.getVisibility());
    }

    @Test
    public void backClosesDrawerElseToastsThenExits() {
        TestSupport.useNoServer();
        MainActivity a = start();
        // false opens the drawer without animation, so it is open at once.
        a.drawer.openDrawer(GravityCompat.START, false);
        assertTrue(a.drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        // computeScroll moves the drawer's slide as each drawn frame does.
        TestSupport.waitFor(() -> {
            a.drawer.computeScroll();
            return !a.drawer.isDrawerOpen(GravityCompat.START);
        });
        // Closing the drawer must use up the back press, with no toast and no finish.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        // A second back with the drawer closed only warns; the third, right after it, finishes.
        assertEquals(a.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static void submit(EditText input, String query) {
        input.requestFocus();
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the work the editor action posts, so the started intent is there on return.
        shadowOf(input.getContext().getMainLooper()).idle();
    }

    @Test
    public void searchSubmitOpensResultsButNotForEmptyQuery() {
        TestSupport.useNoServer();
        MainActivity a = start();
        EditText input = a.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        submit(input, "");
        // An empty query must start nothing.
        assertNull(next(a));
        submit(input, "love");
        Intent search = next(a);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("love", search.getStringExtra("keyword"));
    }

    @Test
    public void vpnShowsErrorAndSendsNoRequest() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks a connected VPN network in the shadow ConnectivityManager before the activity
        // starts.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        // Port 0 gets a free port; the listening socket queues any connection even if it is never
        // accepted.
        try (ServerSocket proxy = new ServerSocket(0)) {
            // Every request would reach this socket as its proxy.
            TestSupport.useNoServer();
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            MainActivity a = start();
            assertEquals(View.VISIBLE, a.vpnErrorView.getVisibility());
            // A one-element array lets the lambda count. The wait passes on the 11th check, after
            // ten rounds of 100 ms of looper time and a 20 ms sleep.
            int[] steps = {0};
            TestSupport.waitFor(() -> ++steps[0] > 10);
            // With a 1 ms timeout, accept either returns a queued connection, which fails the
            // test, or times out when none came.
            proxy.setSoTimeout(1);
            try {
                proxy.accept();
                fail("a request was sent");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
