/*
 * Gson target for a search response: a data array of items, each field filled from the JSON key of
 * the same name, plus two flags.
 */
package com.galletor.dianshimi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultBean {

    /**
     * Filled from the JSON key data; if that key is absent, Gson leaves this list null.
     */
    @SerializedName("data")
    public List<Data> dataList;
    public boolean isSuccess;
    public boolean message;

    public static class Data {
        @SerializedName("id")
        public int id;

        @SerializedName("category")
        public String category;

        @SerializedName("link")
        public String link;

        @SerializedName("name")
        public String name;

        @SerializedName("lastModified")
        public String lastModified;

        @SerializedName("image")
        public String image;
    }
}
