/*
 * Static helpers that store and read bookmarked movies and per-movie last-watched records in the
 * app's ObjectBox store. Each call gets the store from MyApplication and opens a Box, so the class
 * keeps no state of its own. Records are matched by movieId through a query that takes the first
 * hit. updateLastWatch writes both entity types: it stamps the bookmark when one exists, and it
 * creates or updates the LastWatched row in every case.
 */
package com.galletor.dianshimi.manager;

import com.galletor.dianshimi.MyApplication;
import com.galletor.dianshimi.bean.BookmarkMovie;
import com.galletor.dianshimi.bean.BookmarkMovie_;
import com.galletor.dianshimi.bean.LastWatched;
import com.galletor.dianshimi.bean.LastWatched_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class BookmarkManager {

    public static void bookmark(String movieId, String movieName, String movieDescription, String moviePoster) {
        BookmarkMovie bookmarkMovie = new BookmarkMovie();
        bookmarkMovie.movieId = movieId;
        bookmarkMovie.movieName = movieName;
        bookmarkMovie.movieDescription = movieDescription;
        bookmarkMovie.moviePoster = moviePoster;

        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        // No query by movieId comes before this put, unlike the LastWatched handling in
        // updateLastWatch, so repeat calls for one movie are not merged into an existing row.
        boxBookmarkMovie.put(bookmarkMovie);
    }

    public static void unbookmark(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId).build().findFirst();
        // Nothing happens when no bookmark matches; if several rows share the movieId, only the
        // first one found is removed.
        if (bookmarkMovie != null) {
            boxBookmarkMovie.remove(bookmarkMovie);
        }
    }

    public static BookmarkMovie getBookmarkMovie(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        // Returns null when the movie is not bookmarked.
        return boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId).build().findFirst();
    }

    public static LastWatched getLastWatched(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<LastWatched> boxLastWatched = boxStore.boxFor(LastWatched.class);
        // Null until updateLastWatch has run for this movieId.
        return boxLastWatched.query().equal(LastWatched_.movieId, movieId).build().findFirst();
    }

    public static void updateLastWatch(String movieId, String episode) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId).build().findFirst();
        // The bookmark is stamped only if the movie is bookmarked; the LastWatched row below is
        // written either way.
        if (bookmarkMovie != null) {
            bookmarkMovie.lastWatchedEpisode = episode;
            bookmarkMovie.lastWatchedTime = System.currentTimeMillis();
            boxBookmarkMovie.put(bookmarkMovie);
        }
        Box<LastWatched> boxLastWatched = boxStore.boxFor(LastWatched.class);
        LastWatched lastWatched = boxLastWatched.query().equal(LastWatched_.movieId, movieId).build().findFirst();
        // A found row keeps its id, so put updates it; a new one gets its id on put. Calls through
        // here therefore leave one row per movieId.
        if (lastWatched == null) {
            lastWatched = new LastWatched();
        }
        lastWatched.movieId = movieId;
        lastWatched.lastWatchedEpisode = episode;
        // The clock is read a second time, so this stamp can differ by a few milliseconds from the
        // bookmark's.
        lastWatched.lastWatchedTime = System.currentTimeMillis();
        boxLastWatched.put(lastWatched);
    }

    public static List<BookmarkMovie> getBookmarkList() {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        // Ids only grow, so descending id puts the most recently inserted bookmark first;
        // updateLastWatch changes no id and so does not move a bookmark.
        return boxBookmarkMovie.query().order(BookmarkMovie_.id, QueryBuilder.DESCENDING).build().find();
    }

    public static boolean isBookmark(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId).build().findFirst();
        return bookmarkMovie != null;
    }
}
