/*
 * Runs the real launcher against TestServer and reports rather than checks: nothing is asserted,
 * so the run fails only if setup or a view lookup throws.
 */
package com.ixbevan.workdog;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
    public void start() {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_video);
        // Waits until rows have arrived or a toast has appeared instead, so a failed first load
        // also ends the wait and gets printed below.
        TestServer.idleUntil(() -> null != list.getAdapter() || null != ShadowToast.getLatestToast());
        ListAdapter adapter = list.getAdapter();
        if (null == adapter) {
            System.out.println("The first screen says: " + ShadowToast.getTextOfLatestToast());
        }
        // Each row is built through the adapter's getView and printed on one line, in the order
        // title | grade subject | length | video_watchtime text.
        for (int i = 0; null != adapter && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println(text(row, R.id.txtview_video_item_title) + " | " + text(row, R.id.video_grade)
                    + " " + text(row, R.id.video_subject) + " | " + text(row, R.id.video_length)
                    + " | " + text(row, R.id.video_watchtime));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
