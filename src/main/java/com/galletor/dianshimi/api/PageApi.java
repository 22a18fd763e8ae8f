/*
 * Builds one shared Retrofit client that fetches a page at a full URL and reads its HTML into a
 * bean with jspoon, returned as an RxJava Observable. getInstance makes the client on its first
 * call, under the class lock, and returns that same client afterwards. The two public methods
 * forward to the generated PageService.
 */
package com.galletor.dianshimi.api;

import android.content.Context;

import com.galletor.dianshimi.bean.HDFreePage;
import com.galletor.dianshimi.bean.Page;

import pl.droidsonroids.retrofit2.JspoonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Loads detail pages by their full URL and reads them with jspoon.
 */
public class PageApi {
    private static PageApi instance;
    private final PageService pageService;

    interface PageService {
        @GET
        Observable<HDFreePage> loadUrl(@Url String url);

        @GET
        Observable<Page> loadICDramaUrl(@Url String url);
    }

    private PageApi() {
        // An absolute @Url replaces MovieApi.BASE_URL on each call, but the builder still needs a
        // base URL to build.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MovieApi.BASE_URL)
                .addConverterFactory(JspoonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        pageService = retrofit.create(PageService.class);
    }

    public static synchronized PageApi getInstance(Context context) {
        if (instance == null) {
            instance = new PageApi();
        }
        return instance;
    }

    /**
     * Nothing is sent until the Observable is subscribed, and each subscription sends its own
     * request.
     */
    public Observable<HDFreePage> loadUrl(String url) {
        return pageService.loadUrl(url);
    }

    public Observable<Page> loadICDramaUrl(String url) {
        return pageService.loadICDramaUrl(url);
    }
}
