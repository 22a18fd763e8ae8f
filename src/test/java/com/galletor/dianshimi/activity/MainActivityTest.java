package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTitleAndDrawer() {
        TestSupport.useNoServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
    }
}
