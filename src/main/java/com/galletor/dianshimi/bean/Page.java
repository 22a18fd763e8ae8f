/*
 * Target for jspoon HTML parsing: the movie title link text and every description row's text.
 */
package com.galletor.dianshimi.bean;

import java.util.List;

import pl.droidsonroids.jspoon.annotation.Selector;

public class Page {
    @Selector("a.movie_title")
    public String title;

    @Selector("div.movie_desc_row")
    public List<String> descList;
}
