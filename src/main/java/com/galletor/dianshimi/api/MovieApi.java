/*
 * Builds one Retrofit client against BASE_URL that parses each response body as XML into RSS and
 * returns every call as an RxJava Observable. getInstance creates the client on first use under a
 * lock and shares it after that. The public methods pass their arguments straight to MovieService.
 * A request is sent only when its Observable is subscribed.
 */
package com.galletor.dianshimi.api;

import android.content.Context;

import com.galletor.dianshimi.bean.RSS;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The RSS feed service: channel feeds, a show's episode feed and any feed by its full URL.
 */
public class MovieApi {
    public static final String BASE_URL = "http://api.example:90/";

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot build
     * two clients.
     */
    private static MovieApi instance;
    private final MovieService movieService;

    interface MovieService {
        /**
         * Both rss calls send their arguments as query parameters, e.g. getChannel("recently", 2)
         * requests rss?channel=recently&page=2.
         */
        @GET("rss")
        Observable<RSS> getChannel(@Query("channel") String channel, @Query("page") int page);

        @GET("rss")
        Observable<RSS> getMovieById(@Query("film") String movieId, @Query("page") int page);

        @GET
        Observable<RSS> loadUrl(@Url String url);
    }

    private MovieApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        movieService = retrofit.create(MovieService.class);
    }

    public static synchronized MovieApi getInstance(Context context) {
        if (instance == null) {
            instance = new MovieApi();
        }
        return instance;
    }

    public Observable<RSS> getRecentlyMovie(int page) {
        // Shorthand for the "recently" channel feed.
        return getChannelMovie("recently", page);
    }

    /**
     * One page (from 1) of a channel's feed.
     */
    public Observable<RSS> getChannelMovie(String channel, int page) {
        return movieService.getChannel(channel, page);
    }

    public Observable<RSS> getMovieById(String movieId, int page) {
        return movieService.getMovieById(movieId, page);
    }

    public Observable<RSS> loadUrl(String url) {
        return movieService.loadUrl(url);
    }
}
