package com.galletor.dianshimi.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS 2.0 feed as SimpleXML reads it: the channel's title and its items, each with title,
 * description and enclosure. Unknown elements are skipped.
 */
@Root(name = "rss", strict = false)
public class RSS {
    @Element(name = "channel")
    public Channel channel;

    @Root(name = "channel", strict = false)
    public static class Channel {
        @Element(name = "title", required = false)
        public String title;

        /**
         * Stays an empty ArrayList when the channel has no item.
         */
        @ElementList(entry = "item", inline = true, required = false)
        public List<Item> itemList = new ArrayList<>();

        @Root(name = "item", strict = false)
        public static class Item {
            @Element(name = "title", required = false)
            public String title;

            @Element(name = "description", required = false)
            public String description = "";

            @Element(name = "enclosure", required = false)
            public Enclosure enclosure;

            @Root(name = "enclosure", strict = false)
            public static class Enclosure {
                @Attribute(name = "url", required = false)
                public String url = "";

                @Attribute(name = "type", required = false)
                public String type = "";
            }
        }
    }
}
