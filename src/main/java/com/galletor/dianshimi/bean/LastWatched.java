/*
 * ObjectBox entity pairing a movieId with its last watched episode and time.
 */
package com.galletor.dianshimi.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class LastWatched {
    @Id
    public long id;

    public String movieId;
    public long lastWatchedTime;
    public String lastWatchedEpisode;
}
