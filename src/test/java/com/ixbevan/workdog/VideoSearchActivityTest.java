/*
 * Tests VideoSearchActivity: searching by click or Enter, paging in more results, opening the
 * player, the not-found view, the empty-field toast, the clear icon and back. tapTheWordOver sends
 * real touch events through the window, so the tap reaches whatever view lies on top at the word's
 * position rather than the view performClick would target. Results come from the test server and
 * are awaited with TestServer.idleUntil.
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private VideoSearchActivity activity;
    private ListView list;
    private EditText field;

    @Before
    public void launch() {
        TestServer.startEngine();
        activity = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.search_list);
        field = activity.findViewById(R.id.search_txtview);
    }

    /** Taps, through the window, the word that the layout lays over the image with this id. */
    private static void tapTheWordOver(Activity screen, int imageId, String word) {
        // The word is taken as the second child of the image's parent, and the assertion confirms
        // the layout puts it there.
        TextView label = (TextView) ((ViewGroup) screen.findViewById(imageId).getParent()).getChildAt(1);
        assertEquals(word, label.getText().toString());
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // Centre of the label in window coordinates; a label at (40, 100) sized 80×30, for
        // example, is hit at (80, 115).
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and then an up 50 ms later at the same point make a tap; idling runs any click
        // handling posted to the main looper.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheMainScreensSearchWordOpensSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTheWordOver(main, R.id.search_dog_anim_img, "搜索");
        assertEquals(VideoSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsMatchesPageByPageAndOpensThePlayer() throws InterruptedException {
        field.setText("精讲");
        activity.findViewById(R.id.imgview_search).performClick();
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The first page holds ten results.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拼音入门精讲", ((TextView) row.findViewById(R.id.txtview_video_item_title)).getText().toString());
        assertEquals("2:05", ((TextView) row.findViewById(R.id.video_length)).getText().toString());
        // Building the last row's view is what makes the adapter fetch the next page. Doing it
        // twice must still add only one page, so the count settles at 11.
        list.getAdapter().getView(9, null, list);
        list.getAdapter().getView(9, null, list);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 11);
        // The pause gives any duplicate page request time to reply, so a count still at 11 shows
        // no extra rows were added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getCount());

        // Row 1 is video 3, and its id and .flv url are passed to the player as extras.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
        assertTrue(intent.getStringExtra("url").endsWith("/com/ixbevan/video3.flv"));
    }

    @Test
    public void enterKeySearchesAndNoMatchShowsNotFound() {
        field.setText("没有这个词");
        // Only an ACTION_UP Enter event is sent, so the search is expected to fire on key-up
        // alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View notFound = activity.findViewById(R.id.search_not_found);
        TestServer.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        // A search with no matches swaps the list for the not-found view.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aTapOnTheSearchWordOfAnEmptyFieldShowsTheEmptyToast() {
        // With the field empty, the tap must show the empty-input toast instead of searching.
        tapTheWordOver(activity, R.id.imgview_search, "搜索");
        assertEquals(activity.getString(R.string.input_content_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearIconShowsOnlyWithTextAndClearsIt() {
        View clear = activity.findViewById(R.id.imgview_clear);
        field.setText("函数");
        // The clear icon follows the text: it is visible once text is set, and INVISIBLE, keeping
        // its space, after clearing.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void backCloses() {
        activity.findViewById(R.id.imgbtn_my_xxxx_backbar_id).performClick();
        assertTrue(activity.isFinishing());
    }
}
