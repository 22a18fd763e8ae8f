/*
 * Describes the LastWatched entity to ObjectBox: its stored name, model entity id, Java class,
 * four stored properties, id property, cursor factory and id getter. ObjectBox reads these through
 * the getters on the single __INSTANCE. The Property constants also serve as query keys, as in
 * BookmarkManager's equal(LastWatched_.movieId, movieId).
 */
package com.galletor.dianshimi.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LastWatched_ implements EntityInfo<LastWatched> {

    public static final String __DB_NAME = "LastWatched";

    /**
     * Model entity id that getEntityId reports; the store matches entities by this number, so it
     * is not edited by hand.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "LastWatched";
    public static final Class<LastWatched> __ENTITY_CLASS = LastWatched.class;
    public static final CursorFactory<LastWatched> __CURSOR_FACTORY = new LastWatchedCursor.Factory();
    /**
     * Shared by getIdGetter; it reads the id from the public field, so no cursor is needed.
     */
    @Internal
    static final LastWatchedIdGetter __ID_GETTER = new LastWatchedIdGetter();
    /**
     * Declared before the Property fields because each Property takes it as its first argument;
     * static initializers run in text order, so moving it below them would pass null.
     */
    public final static LastWatched_ __INSTANCE = new LastWatched_();
    /**
     * After the entity info, the first argument is the position in __ALL_PROPERTIES and the second
     * is the model property id. The true flag marks this as the id property.
     */
    public final static Property<LastWatched> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<LastWatched> movieId = new Property<>(__INSTANCE, 1, 2, String.class, "movieId");
    public final static Property<LastWatched> lastWatchedTime = new Property<>(__INSTANCE, 2, 3, long.class, "lastWatchedTime");
    public final static Property<LastWatched> lastWatchedEpisode = new Property<>(__INSTANCE, 3, 4, String.class, "lastWatchedEpisode");

    /**
     * Keep this order in step with each property's position argument, 0 to 3.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            movieId,
            lastWatchedTime,
            lastWatchedEpisode
    };

    /**
     * Same object as id, so getIdProperty and __ALL_PROPERTIES[0] hand out one Property.
     */
    public final static Property __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LastWatched> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LastWatched> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LastWatched> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class LastWatchedIdGetter implements IdGetter<LastWatched> {
        @Override
        public long getId(LastWatched object) {
            // An id of 0 marks an object that has not been put yet; ObjectBox assigns a new id
            // when such an object is put.
            return object.id;
        }
    }

}
