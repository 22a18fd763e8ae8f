/*
 * ObjectBox entity for a bookmarked show with its last watched episode and time; id 0 inserts on
 * put.
 */
package com.galletor.dianshimi.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class BookmarkMovie {
    @Id
    public long id;

    public String movieId;
    public String movieName;
    public String movieDescription;
    public String moviePoster;
    public String lastWatchedEpisode;
    public long lastWatchedTime;
}
