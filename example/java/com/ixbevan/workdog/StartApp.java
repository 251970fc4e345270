package com.ixbevan.workdog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevan.workdog.stub.StubServer;
import com.ixbevan.workdogvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts the stub server, points the app at it, launches the launcher activity
 * under Robolectric, lets it run and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, "com.ixbevan.workdogvideo");
        System.setProperty("workdog.server", server.getAddress());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_video);
        for (int i = 0; i < 500 && null == list.getAdapter() && null == ShadowToast.getLatestToast(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ListAdapter adapter = list.getAdapter();
        if (null == adapter) {
            System.out.println("The first screen says: " + ShadowToast.getTextOfLatestToast());
        }
        for (int i = 0; null != adapter && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            System.out.println(text(row, R.id.txtview_video_item_title) + " | " + text(row, R.id.video_grade)
                    + " " + text(row, R.id.video_subject) + " | " + text(row, R.id.video_length)
                    + " | " + text(row, R.id.video_watchtime));
        }
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
