/*
 * Exercises the static BookmarkManager and HistoryManager through their public calls under
 * Robolectric. The bookmark test checks that the list is newest first, that updateLastWatch writes
 * a last-watched record for any id, and that unbookmarking removes one row. The history test
 * checks one row per movie, newest first, and that clear empties the list.
 */
package com.galletor.dianshimi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletor.dianshimi.bean.BookmarkMovie;
import com.galletor.dianshimi.bean.HistoryMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    @Test
    public void bookmarksAndLastWatched() {
        BookmarkManager.bookmark("a", "A", "dA", "pA");
        BookmarkManager.bookmark("b", "B", "dB", "pB");
        assertTrue(BookmarkManager.isBookmark("a"));
        assertFalse(BookmarkManager.isBookmark("c"));
        assertEquals("A", BookmarkManager.getBookmarkMovie("a").movieName);
        List<String> ids = new ArrayList<>();
        for (BookmarkMovie m : BookmarkManager.getBookmarkList()) ids.add(m.movieId);
        // b was bookmarked last, so it comes first.
        assertEquals("[b, a]", ids.toString());

        // Upserts LastWatched, and updates the bookmark only where one exists.
        BookmarkManager.updateLastWatch("b", "Episode 2");
        BookmarkManager.updateLastWatch("b", "Episode 3");
        BookmarkManager.updateLastWatch("c", "Episode 1");
        assertEquals("Episode 3", BookmarkManager.getLastWatched("b").lastWatchedEpisode);
        BookmarkMovie b = BookmarkManager.getBookmarkMovie("b");
        assertEquals("Episode 3", b.lastWatchedEpisode);
        // Updating a bookmarked movie also stamps it with a positive watch time.
        assertTrue(b.lastWatchedTime > 0);
        assertEquals("Episode 1", BookmarkManager.getLastWatched("c").lastWatchedEpisode);
        assertFalse(BookmarkManager.isBookmark("c"));
        assertNull(BookmarkManager.getLastWatched("a"));

        BookmarkManager.unbookmark("a");
        // Unbookmarking an id that was never bookmarked leaves the list as it was.
        BookmarkManager.unbookmark("zzz");
        assertNull(BookmarkManager.getBookmarkMovie("a"));
        assertEquals(1, BookmarkManager.getBookmarkList().size());
    }

    @Test
    public void historyKeepsOneRowPerMovieNewestFirst() {
        HistoryManager.add("a", "A", "dA", "pA");
        tick();
        HistoryManager.add("b", "B", "dB", "pB");
        tick();
        // Adding a again replaces its row with the new name instead of adding a third, and moves
        // it first.
        HistoryManager.add("a", "A2", "dA", "pA");
        List<HistoryMovie> list = HistoryManager.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("A2", list.get(0).movieName);
        assertEquals("b", list.get(1).movieId);
        HistoryManager.clear();
        assertTrue(HistoryManager.getHistoryList().isEmpty());
    }

    /**
     * Spins until the millisecond clock moves on, so consecutive adds get distinct timestamps and
     * their order is fixed.
     */
    private static void tick() {
        long t = System.currentTimeMillis();
        while (System.currentTimeMillis() == t) {
            Thread.yield();
        }
    }
}
