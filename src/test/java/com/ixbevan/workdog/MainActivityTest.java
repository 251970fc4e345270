/*
 * Robolectric tests run MainActivity against TestServer, started once for the class, and check the
 * video list, its paging, the grade and subject filter dialog, the back-key exit and the player
 * round trip. launch() builds the activity and waits with TestServer.idleUntil until the list has
 * an adapter; each later server effect is likewise awaited with idleUntil before it is asserted.
 * Rows are read by calling the adapter's getView directly, and the filter dialog is the
 * DialogFragment tagged "dialog".
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before all tests of the class, so every test talks to the same server.
        TestServer.start();
    }

    private MainActivity activity;
    private ListView list;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.listview_video);
        TestServer.idleUntil(() -> list.getAdapter() != null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsVideosWithThumbnailsAndPagesOnToTheEnd() {
        launch();
        // The first page holds 10 videos.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拼音入门精讲", text(row, R.id.txtview_video_item_title));
        assertEquals("小学", text(row, R.id.video_grade));
        assertEquals("语文", text(row, R.id.video_subject));
        // Row 0 lasts 125 seconds, the duration the player intent carries, shown here as 2:05.
        assertEquals("2:05", text(row, R.id.video_length));
        assertEquals("41", text(row, R.id.video_watchtime));
        ImageView thumb = row.findViewById(R.id.imgview_video_item_avatar_id);
        // The thumbnail arrives later, replacing the drawable with a bitmap 40 px wide.
        TestServer.idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(40, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // Row 9 is the last of the first page; it is requested twice, and the list then holds 20
        // rows, one further page of 10.
        list.getAdapter().getView(9, null, list);
        list.getAdapter().getView(9, null, list);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        list.getAdapter().getView(19, null, list);
        // Asking for row 19 brings a short page of 5, for 25 rows in all.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 25);
        // Toasts are reset so that asking for row 24 can be shown to load nothing and show no
        // toast.
        ShadowToast.reset();
        list.getAdapter().getView(24, null, list);
        assertEquals(25, list.getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void serverDownShowsTheNetworkToast() {
        // The screen is built while TestServer.whileDown is in effect, and the wait ends on the
        // first toast.
        TestServer.whileDown(() -> {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(activity.getString(R.string.network_is_not_work), ShadowToast.getTextOfLatestToast());
    }

    private DialogFragment openFilter() {
        activity.findViewById(R.id.mbtn_filter).performClick();
        // Idling lets the fragment transaction that shows the dialog run before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static View button(DialogFragment dialog, int table, int index) {
        TableLayout layout = dialog.getDialog().findViewById(table);
        // Buttons sit four to a table row: index 2 is row 0, column 2; index 5 is row 1, column 1.
        ViewGroup row = (ViewGroup) layout.getChildAt(index / 4);
        return row.getChildAt(index % 4);
    }

    @Test
    public void filterShowsGradesAndSubjectsAndReloadsTheChoice() {
        launch();
        ImageView arrow = activity.findViewById(R.id.imageview);
        DialogFragment dialog = openFilter();
        assertTrue(dialog.getDialog().isShowing());
        Animation turn = arrow.getAnimation();
        assertNotNull(turn);
        assertEquals("全部", ((TextView) button(dialog, R.id.tablelayout_grade, 0)).getText().toString());
        // Grade 2 is 初中, whose SystemConfig subject list has 10 entries, laid out as rows of 4, 4
        // and 2.
        button(dialog, R.id.tablelayout_grade, 2).performClick();
        assertEquals(3, ((TableLayout) dialog.getDialog().findViewById(R.id.tablelayout_subject)).getChildCount());
        TextView maths = (TextView) button(dialog, R.id.tablelayout_subject, 2);
        assertEquals("数学", maths.getText().toString());
        maths.performClick();
        dialog.getDialog().findViewById(R.id.btn_subject_confirm_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sets the title to grade plus subject and reloads the list with just the 3
        // matching videos.
        assertEquals("初中数学", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("初中", text(row, R.id.video_grade));
            assertEquals("数学", text(row, R.id.video_subject));
        }
        // The arrow's animation when the dialog opened is replaced by another once it closes.
        assertNotSame(turn, arrow.getAnimation());
    }

    @Test
    public void cancelClosesTheFilterWithNothingReloaded() {
        launch();
        DialogFragment dialog = openFilter();
        // A grade picked and then cancelled changes nothing: the title stays 全部视频 and the list
        // keeps its 10 rows.
        button(dialog, R.id.tablelayout_grade, 3).performClick();
        dialog.getDialog().findViewById(R.id.btn_subject_cancel_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("全部视频", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        // The filter can be opened again after a cancel.
        assertNotNull(openFilter());
    }

    @Test
    public void aFilterRestoredWithItsScreenConfirmsAndClosesWithoutAListener() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        openFilter();
        // Recreating the screen while the dialog shows restores the fragment under the same tag;
        // its confirm and cancel must still dismiss it without throwing.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment restored = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        restored.getDialog().findViewById(R.id.btn_subject_confirm_id).performClick();
        restored.getDialog().findViewById(R.id.btn_subject_cancel_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() {
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.confirm_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 1600 ms is beyond the exit window, so the next press counts as a first press again and
        // shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        // A third press right after the second finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowOpensThePlayerAndAWatchAddsOneView() {
        launch();
        // Tapping row 0 starts VideoActivity for a result, with the video's url, id, title,
        // thumbnail and duration as extras.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/com/ixbevan/video1.mp4"));
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("拼音入门精讲", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("thumb").endsWith("/com/ixbevan/video1.png"));
        assertEquals(125, intent.getIntExtra("duration", 0));

        // A result without is_video_play leaves the count at 41.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals("41", text(list.getAdapter().getView(0, null, list), R.id.video_watchtime));
        Intent watched = new Intent().putExtra("is_video_play", true).putExtra("video_id", "1");
        // A result with is_video_play true and video_id 1 raises that row's count by one, to 42.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, watched);
        assertEquals("42", text(list.getAdapter().getView(0, null, list), R.id.video_watchtime));
    }
}
