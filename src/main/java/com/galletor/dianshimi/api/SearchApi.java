/*
 * Sends a search as an HTTP POST with a JSON body to a caller-given URL and reads the JSON reply
 * into a SearchResultBean with Gson, as an RxJava Observable. getInstance builds one client lazily
 * under the class lock and then reuses it. searchMovie turns the JSONObject into the request body
 * and hands it to the generated SearchService.
 */
package com.galletor.dianshimi.api;

import android.content.Context;

import com.galletor.dianshimi.bean.SearchResultBean;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Posts a search request as JSON to the search service and reads its JSON answer.
 */
public class SearchApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static SearchApi instance;
    private final SearchService searchService;

    interface SearchService {
        @POST
        Observable<SearchResultBean> searchMovie(@Url String url, @Body RequestBody body);
    }

    private SearchApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MovieApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        searchService = retrofit.create(SearchService.class);
    }

    public static synchronized SearchApi getInstance(Context context) {
        if (instance == null) {
            instance = new SearchApi();
        }
        return instance;
    }

    public Observable<SearchResultBean> searchMovie(String url, JSONObject jsonObject) {
        // toString gives the compact JSON text; a null jsonObject throws NullPointerException
        // here, before any request exists.
        return searchService.searchMovie(url, RequestBody.create(JSON, jsonObject.toString()));
    }
}
