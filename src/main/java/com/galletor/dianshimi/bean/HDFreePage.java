package com.galletor.dianshimi.bean;

import java.util.List;

import pl.droidsonroids.jspoon.annotation.Selector;

/**
 * A detail page of the second source, read by jspoon: the summary text and one entry per info
 * line ("Genre(s): …", "Episode(s): …", "Release: …").
 */
public class HDFreePage {
    @Selector("div.summary")
    public String summary;

    @Selector("div.info li")
    public List<String> infoList;
}
