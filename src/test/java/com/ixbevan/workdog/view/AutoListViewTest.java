/*
 * Drives AutoListView, a pull-to-refresh list with a load-more footer, and MenuListView, whose
 * rows slide open a menu. Refresh is tested with synthetic touch events, each followed by 50 ms of
 * main-looper time so posted work runs. Loading is tested by calling the scroll-state callback
 * directly and reading the footer views. A refresh or load stays in progress until
 * onRefreshComplete or onLoadComplete is called, and the listener calls are counted to show how
 * often each started.
 */
package com.ixbevan.workdog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

    private Activity activity;
    private AutoListView list;
    /**
     * These count listener calls; JUnit makes a new test instance per test, so both start at 0.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AutoListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadListener(() -> loads++);
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        // Advances the main looper's clock by 50 ms, running work the list posts after a touch or
        // attach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses the same down and event time and x = 10, so only the action and y vary
        // between steps.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        layout();
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void pullingPastTheHeaderAndReleasingRefreshes() {
        // A down at 0 followed by moves to 10 and 400 pulls the header far enough that the tip
        // changes to release-to-refresh.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 10);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(activity.getString(R.string.release_to_refresh), text(R.id.tip));
        // Releasing in that state calls the refresh listener once and leaves the list refreshing.
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
        assertTrue(list.isRefresh());
        assertEquals(activity.getString(R.string.refreshing), text(R.id.tip));

        // Completing returns the tip to pull-to-refresh and stamps the last-update label with a
        // two-digit month, day, hour and minute.
        list.onRefreshComplete();
        assertFalse(list.isRefresh());
        assertEquals(activity.getString(R.string.pull_to_refresh), text(R.id.tip));
        assertTrue(text(R.id.lastUpdate).matches("最后更新：\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void shortPullIsCancelled() {
        // A 10-pixel pull and release is too short to refresh.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 10);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(0, refreshes);
        assertFalse(list.isRefresh());
    }

    @Test
    public void footerLoadsOnceUntilCompleteAndStopsWhenAllAreLoaded() {
        // A second idle callback while the first load is still open does not call the load
        // listener again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        list.onLoadComplete();
        // With (5, 10), the more footer shows and the next idle scroll loads again. With (10, 10),
        // the load-full footer shows instead and idle scrolls stop loading.
        list.setResultSize(5, 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.loadFull).getVisibility());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
        list.onLoadComplete();
        list.setResultSize(10, 10);
        assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
    }

    /** Rows whose menu view slides open under the row. */
    static class Menus extends MenuListView.MenuAdapter {
        /**
         * One fresh message per row; the test later reads each message's expand state and menu
         * view.
         */
        final MenuListView.MenuMessage[] messages = {
                new MenuListView.MenuMessage(), new MenuListView.MenuMessage(), new MenuListView.MenuMessage()};

        @Override
        public int getCount() {
            return messages.length;
        }

        @Override
        public MenuListView.MenuMessage getItem(int position) {
            return messages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(parent.getContext()));
            TextView menu = new TextView(parent.getContext());
            menu.setText("menu");
            // The menu sits below the row content at 40 pixels high; initMenuView ties it to this
            // position's message, whose getMenuView later returns it.
            row.addView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
            initMenuView(row, menu, position);
            return row;
        }
    }

    @Test
    public void menuOpensOneRowAtATimeAndFolds() {
        MenuListView menuList = new MenuListView(activity);
        Menus menus = new Menus();
        menuList.setAdapter(menus);
        activity.setContentView(menuList);
        layout();
        // Opening row 1 closes row 0 first, so one row at most is expanded. foldDisplaymenu
        // returns true when it closed an open row and false when none was open.
        menuList.startMenuAnimation(0);
        assertTrue(menus.messages[0].isExpand());
        assertEquals(View.VISIBLE, menus.messages[0].getMenuView().getVisibility());
        menuList.startMenuAnimation(1);
        assertFalse(menus.messages[0].isExpand());
        assertTrue(menus.messages[1].isExpand());
        assertTrue(menuList.foldDisplaymenu());
        assertFalse(menus.messages[1].isExpand());
        assertFalse(menuList.foldDisplaymenu());
    }
}
