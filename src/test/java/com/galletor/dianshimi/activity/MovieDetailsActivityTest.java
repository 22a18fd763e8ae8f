/*
 * Robolectric tests for MovieDetailsActivity. They cover the header row built from the intent and
 * the fetched detail page, and the episode rows loaded page by page on scroll. They also cover the
 * bookmark toggle, the chooser dialogs that pick where an episode plays, the watch records those
 * plays leave, and retry, back and up. Row 0 is the header in every test here, and the row helper
 * scrolls a position into view and idles the looper so its holder is bound. Most tests use the
 * stub server; the retry test starts with requests failing.
 */
package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galletor.dianshimi.MyApplication;
import com.galletor.dianshimi.R;
import com.galletor.dianshimi.TestSupport;
import com.galletor.dianshimi.bean.BookmarkMovie;
import com.galletor.dianshimi.manager.BookmarkManager;
import com.galletor.dianshimi.manager.HistoryManager;
import com.galletor.dianshimi.util.DateTimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {
    /**
     * One stub show used by most tests; the name joins an English and a Chinese title with " - ".
     */
    private static final String ID = "harbour-lights", NAME = "Harbour Lights - 港灣燈火";
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MovieDetailsActivity> controller;
    private MovieDetailsActivity activity;
    private RecyclerView list;
    /**
     * Labels of every chooser item seen by the last play call, each followed by ";".
     */
    private String shown;

    private void start(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("movieName", name).putExtra("movieId", id)
                .putExtra("moviePoster", "http://api.example:90/poster?id=" + id + "&w=300&h=450");
        controller = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // 100 ms of looper time lets the scroll's layout pass bind the row; an unbound position
        // gives a null holder and a NullPointerException here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsNameAndDetailPage() {
        TestSupport.useServer();
        String name = "Harbour Lights - Season 1 - 港灣燈火";
        start(ID, name);
        // The toolbar shows the whole passed name. The header splits it at its last " - " into
        // "Harbour Lights - Season 1" and "港灣燈火".
        assertEquals(name, text(activity.getWindow().getDecorView(), R.id.title));
        // The cast line turns visible once the detail page has filled the header.
        TestSupport.waitFor(() -> row(0).findViewById(R.id.country).getVisibility() == View.VISIBLE);
        View header = row(0);
        assertEquals("Harbour Lights - Season 1", text(header, R.id.title));
        assertEquals("港灣燈火", text(header, R.id.subtitle));
        assertEquals(activity.getString(R.string.cast, "Tam Kit, Yeung Lok"), text(header, R.id.country));
        assertEquals(activity.getString(R.string.year, "2020-11-02"), text(header, R.id.year));
        assertEquals(activity.getString(R.string.total_episode, "20"), text(header, R.id.total_episode));
        assertEquals("Three ferry families share one pier and one secret.", text(header, R.id.description));
    }

    @Test
    public void episodesPageOnScrollWithoutSiteAndNavigationItems() {
        TestSupport.useServer();
        start("night-patrol", "Night Patrol - 夜巡");
        // Page 1: [site, 1..10, Next]; page 2: [11..20, Next, Back]; page 3: [21..30, Back].
        // Next links carry "&page=".
        TestSupport.waitFor(() -> count() > 1);
        // 11 rows are the header plus episodes 1 to 10; the site and Next entries get no row.
        assertEquals(11, count());
        assertEquals("Episode 1", text(row(1), R.id.episode));
        // The header's episode total is hidden at this point and shows "30" once all three pages
        // are in.
        assertEquals(View.GONE, row(0).findViewById(R.id.episode).getVisibility());
        // A failed load-more is asked for again, not skipped.
        TestSupport.useNoServer();
        // Scrolls far past the end to trigger a load-more that fails.
        list.scrollBy(0, 100000);
        SwipeRefreshLayout swiper = activity.findViewById(R.id.swiper);
        TestSupport.waitFor(() -> !swiper.isRefreshing());
        TestSupport.useServer();
        // Moving up first lets the next downward scroll really move the list, so the end is
        // reached again.
        list.scrollBy(0, -100);
        // end takes 21, then 31: ten rows per page.
        for (int end = 21; end <= 31; end += 10) {
            final int n = end;
            list.scrollBy(0, 100000);
            TestSupport.waitFor(() -> count() >= n);
            assertEquals(end, count());
        }
        assertEquals("Episode 30", text(row(30), R.id.episode));
        View episodes = row(0).findViewById(R.id.episode);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertEquals(activity.getString(R.string.episode, "30"), ((TextView) episodes).getText().toString());
    }

    @Test
    public void bookmarkIconToggles() {
        TestSupport.useServer();
        start(ID, NAME);
        // There is no wait for the page, because the header and its bookmark icon exist before the
        // load ends.
        ImageView icon = row(0).findViewById(R.id.bookmark_icon);
        icon.performClick();
        assertTrue(BookmarkManager.isBookmark(ID));
        // getCreatedFromResId tells which drawable resource the icon now shows.
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertFalse(BookmarkManager.isBookmark(ID));
        assertEquals(R.drawable.ic_unbookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Taps an episode row, picks the chooser items in turn, and returns the started player intent. */
    private Intent play(int position, int... picks) {
        // Cleared so that shown holds only this call's dialogs.
        shown = "";
        row(position).performClick();
        for (int pick : picks) {
            // Each pick waits for the newest dialog to be an AlertDialog, the chooser for this
            // step.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < items.getCount(); i++) shown += items.getItemAtPosition(i) + ";";
            // pick serves as both the position and the id of the clicked item.
            items.performItemClick(null, pick, pick);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private String watched(long time) {
        // Builds the expected header line with pattern "dd-MMM-yy HH:mm" in the device time zone.
        return activity.getString(R.string.last_watched_time, DateTimeManager.convertLongToString(time, "dd-MMM-yy HH:mm"));
    }

    @Test
    public void playingAnEpisodeOpensItsSourceAndRecordsLastWatched() {
        TestSupport.useServer();
        // Header precedence: the bookmark's episode wins; its time is 0, so LastWatched's shows.
        BookmarkManager.updateLastWatch(ID, "Episode 7");
        // The LastWatched record's time, which the header must show.
        long time = BookmarkManager.getLastWatched(ID).lastWatchedTime;
        BookmarkMovie bookmark = new BookmarkMovie();
        bookmark.movieId = ID;
        bookmark.lastWatchedEpisode = "Episode 9";
        // Stored straight in the box, bypassing BookmarkManager.
        MyApplication.getBoxStore().boxFor(BookmarkMovie.class).put(bookmark);
        start(ID, NAME);
        TestSupport.waitFor(() -> count() > 1);
        assertEquals(activity.getString(R.string.last_watched_episode, "Episode 9"), text(row(0), R.id.last_watched_episode));
        assertEquals(watched(time), text(row(0), R.id.last_watched_time));

        // Row 1 is Episode 1. Item 0, "Video HD", opens the video player on the mp4 URL and
        // records Episode 1.
        Intent intent = play(1, 0);
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example:90/video/harbour-lights/1.mp4", intent.getStringExtra("URL"));
        assertEquals("Episode 1", BookmarkManager.getLastWatched(ID).lastWatchedEpisode);
        // Item 1, "Web player", opens a web view on the episode's watch page.
        intent = play(2, 1);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example:90/watch/harbour-lights/2", intent.getStringExtra("URL"));
        // Item 2, "More sources", opens a second dialog, whose item 1, "Mirror page", adds
        // "?mirror=1".
        intent = play(3, 2, 1);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example:90/watch/harbour-lights/3?mirror=1", intent.getStringExtra("URL"));
        assertEquals("Video HD;Web player;More sources;Mirror 1;Mirror page;", shown);
        assertEquals("Episode 3", BookmarkManager.getLastWatched(ID).lastWatchedEpisode);
        // Three plays leave a single history entry for this show.
        assertEquals(1, HistoryManager.getHistoryList().size());
        assertEquals(ID, HistoryManager.getHistoryList().get(0).movieId);

        // Pausing and resuming redraws the header, and now both shown values come from the
        // bookmark the plays updated.
        controller.pause().resume();
        View header = row(0);
        assertEquals(activity.getString(R.string.last_watched_episode, "Episode 3"), text(header, R.id.last_watched_episode));
        assertEquals(watched(BookmarkManager.getBookmarkMovie(ID).lastWatchedTime), text(header, R.id.last_watched_time));
    }

    @Test
    public void retryBackAndUpArrow() {
        TestSupport.useNoServer();
        start(ID, NAME);
        View retryView = activity.findViewById(R.id.retry_view);
        TestSupport.waitFor(() -> retryView.getVisibility() == View.VISIBLE);
        // Only the header row exists after the failure.
        assertEquals(1, count());
        // The first failure retries once by itself; a tap counts once that request has ended.
        View retry = activity.findViewById(R.id.retry_btn);
        SwipeRefreshLayout swiper = activity.findViewById(R.id.swiper);
        TestSupport.waitFor(() -> {
            // Taps until one tap starts a request, which the spinner shows.
            retry.performClick();
            return swiper.isRefreshing();
        });
        // That request fails too, since requests still reach no server.
        TestSupport.waitFor(() -> !swiper.isRefreshing());
        TestSupport.useServer();
        retry.performClick();
        TestSupport.waitFor(() -> count() > 1);
        assertEquals(View.GONE, retryView.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start(ID, NAME);
        // The toolbar's up arrow, sent as the home menu item, must also finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
