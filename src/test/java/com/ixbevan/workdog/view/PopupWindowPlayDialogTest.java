/*
 * Checks PopupWindowPlayDialog, a popup that plays a recorded file with a seek bar and can offer a
 * delete button. The constructor shows the popup itself, so the test takes it as the latest popup
 * from Robolectric's application shadow. ShadowMediaPlayer is told the file lasts 1000 ms, which
 * drives both the total-time label and the simulated playback.
 */
package com.ixbevan.workdog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbevan.workdog.TestServer;
import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowPlayDialogTest {

    private static final String FILE = "/sdcard/record.amr";

    private Activity activity;
    private final List<String> events = new ArrayList<String>();
    /**
     * Records listener calls in order, so the tests can check that delete comes before dismiss.
     */
    private final PopupWindowPlayDialog.OnPlayDialogListener listener = new PopupWindowPlayDialog.OnPlayDialogListener() {
        @Override
        public void onDelete(String fileName) {
            events.add("delete " + fileName);
        }

        @Override
        public void onDismiss() {
            events.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        // MediaInfo(1000, 0) means a 1000 ms duration with no preparation delay; without it the
        // shadow player has no media for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PopupWindow open(boolean canDelete) {
        new PopupWindowPlayDialog(activity, FILE, canDelete, listener);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void playMovesTheProgressToTheEndThenResets() {
        PopupWindow popup = open(false);
        assertTrue(popup.isShowing());
        // A duration of 1000 ms shows as 00:01 in minutes and seconds.
        assertEquals("00:01", text(popup, R.id.textview_total_time));
        // Without delete permission the button is INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, popup.getContentView().findViewById(R.id.imagebtn_delete_record).getVisibility());
        SeekBar progress = popup.getContentView().findViewById(R.id.seekbar_play_record);
        // Playing moves the bar past 50 while it is still below 100. At the end, the bar returns
        // to 0, the current time to 00:00 and the button to its play background.
        popup.getContentView().findViewById(R.id.imagebtn_play_record).performClick();
        TestServer.idleUntil(() -> progress.getProgress() >= 50);
        assertTrue(progress.getProgress() < 100);
        TestServer.idleUntil(() -> progress.getProgress() == 0);
        assertEquals(0, progress.getProgress());
        assertEquals("00:00", text(popup, R.id.textview_current_time));
        assertEquals(R.drawable.btn_play_record_selector,
                shadowOf(popup.getContentView().findViewById(R.id.imagebtn_play_record).getBackground()).getCreatedFromResId());
    }

    @Test
    public void deleteReportsTheFileAndCloses() {
        PopupWindow popup = open(true);
        // Delete reports the file path, then the popup closes and reports dismiss.
        popup.getContentView().findViewById(R.id.imagebtn_delete_record).performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("delete " + FILE, "dismiss"), events);
    }

    @Test
    public void closingTellsTheListener() {
        PopupWindow popup = open(true);
        // Closing from outside reports only dismiss.
        popup.dismiss();
        assertEquals(List.of("dismiss"), events);
    }
}
