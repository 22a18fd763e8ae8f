/*
 * Keeps a history of viewed movies in ObjectBox, with one row per movieId when written through
 * add. add creates or refreshes that row and stamps lastModified with the current time.
 * getHistoryList sorts on that stamp, so the movie added or re-added most recently comes first.
 * clear drops every row.
 */
package com.galletor.dianshimi.manager;

import com.galletor.dianshimi.MyApplication;
import com.galletor.dianshimi.bean.HistoryMovie;
import com.galletor.dianshimi.bean.HistoryMovie_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class HistoryManager {
    public static void add(String movieId, String movieName, String movieDescription, String moviePoster) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<HistoryMovie> boxHistoryMovie = boxStore.boxFor(HistoryMovie.class);
        HistoryMovie historyMovie = boxHistoryMovie.query().equal(HistoryMovie_.movieId, movieId).build().findFirst();
        // Reusing the found row keeps its id, so put updates it and does not insert a second row
        // for the same movie.
        if(historyMovie == null){
            historyMovie = new HistoryMovie();
        }
        historyMovie.movieId = movieId;
        historyMovie.movieName = movieName;
        historyMovie.movieDescription = movieDescription;
        historyMovie.moviePoster = moviePoster;
        historyMovie.lastModified = System.currentTimeMillis();
        boxHistoryMovie.put(historyMovie);
    }

    public static List<HistoryMovie> getHistoryList() {
        Box<HistoryMovie> boxHistoryEntity = MyApplication.getBoxStore().boxFor(HistoryMovie.class);
        return boxHistoryEntity.query().order(HistoryMovie_.lastModified, QueryBuilder.DESCENDING).build().find();
    }

    public static void clear() {
        // Any exception from the removal is printed and swallowed, so callers cannot tell whether
        // the history was cleared.
        try {
            Box<HistoryMovie> boxHistoryEntity = MyApplication.getBoxStore().boxFor(HistoryMovie.class);
            boxHistoryEntity.removeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
