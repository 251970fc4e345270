package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void firstPageShowsTenVideos() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listview_video);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拼音入门精讲", ((TextView) row.findViewById(R.id.txtview_video_item_title)).getText().toString());
        assertEquals("2:05", ((TextView) row.findViewById(R.id.video_length)).getText().toString());
    }
}
