package com.galletor.dianshimi;

import android.app.Application;

import com.galletor.dianshimi.bean.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * Opens the ObjectBox store once for the whole process; the managers reach it through
 * getBoxStore().
 */
public class MyApplication extends Application {
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(this).build();
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
