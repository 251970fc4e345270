/*
 * Drives VideoActivity through Robolectric, opened as the list opens it with url, id, title, thumb
 * and duration extras. ShadowMediaPlayer serves a registered 95.5 s media entry for that url.
 * Setup waits for the example list loaded from the test server, and helper methods create the
 * surface, find the start image and start playback. The tests cover the overlay and examples,
 * play, pause, seek and the control bar, leaving and resuming, loss of the surface, an unplayable
 * file, the adapter's skip rule, full screen, and the result set on finish.
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbevan.workdog.adpater.VideoQuestiontListAdapter;
import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdog.view.WaitDialog;
import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;
    private ListView examples;
    private MediaPlayer player;
    private String url;

    @Before
    public void openFromTheList() {
        TestServer.startEngine();
        url = "http://" + TestServer.start() + "/com/ixbevan/video1.mp4";
        // MediaInfo(95500, 0) gives a 95 500 ms duration with no preparation delay. That is why
        // the player's duration label reads 01:35, while the title overlay shows 2:05 from the 125
        // s duration extra.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95500, 0));
        // Captures the activity's player so tests can query its state directly; a player created
        // later replaces the earlier one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        Intent intent = new Intent().putExtra("url", url).putExtra("id", "1").putExtra("title", "拼音入门精讲")
                .putExtra("thumb", "").putExtra("duration", 125);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        examples = activity.findViewById(R.id.listview_my_xxxx_content_id);
        // Waiting on the adapter makes sure the example request has returned before any test reads
        // the list.
        TestServer.idleUntil(() -> examples.getAdapter() != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void prepare() {
        SurfaceView surface = activity.findViewById(R.id.mSurfaceView1);
        // Calls the callback directly because no real surface is created under Robolectric; idling
        // then runs anything the activity posted to the main looper in response.
        activity.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView startImage() {
        ViewGroup frame = activity.findViewById(R.id.frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Matches the exact class rather than using instanceof, so subclasses such as
            // ImageButton in the frame are skipped and only the plain start image is returned.
            // Returns null if there is none.
            if (frame.getChildAt(i).getClass() == ImageView.class) {
                return (ImageView) frame.getChildAt(i);
            }
        }
        return null;
    }

    private void startPlayback() {
        prepare();
        startImage().performClick();
        // Runs one queued main-looper task after the click; the tests then expect the player to be
        // playing.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static int background(View view) {
        // Gives the drawable resource id the background was created from, which tells the play
        // icon from the pause icon.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void overlayWaitDialogAndExamplesShow() {
        assertEquals("拼音入门精讲", text(R.id.video_title));
        // The 125 s duration extra is shown as 2:05.
        assertEquals("时长：2:05", text(R.id.video_totaltime));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        // The latest dialog is the activity's wait dialog, and it must already be closed once the
        // examples have loaded.
        assertFalse(wait.isShowing());
        // The server returns three examples; row 1 is labelled as the second.
        assertEquals(3, examples.getAdapter().getCount());
        View row = examples.getAdapter().getView(1, null, examples);
        assertEquals("例题2", ((TextView) row.findViewById(R.id.num)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.question_txt)).getText().toString().contains("拼音入门精讲 例题2"));

        // Moves the clock past the last recorded click so this item click is not dropped as a
        // repeat. The back test at the end does the same.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(examples).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second example carries question id 12, which is handed to the detail screen.
        assertEquals("12", detail.getStringExtra("vquestion_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartPlayAndPauseImagesCarryADarkWord() {
        // Native graphics mode makes each icon decode to real pixels. A pixel counts as dark when
        // its alpha is above 200 and its three channels sum below 150, and more than one pixel in
        // twenty must be dark; a 100×100 icon, for example, needs over 500.
        for (int image : new int[] { R.drawable.start_play, R.drawable.video_play, R.drawable.video_pause }) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), image);
            int dark = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.alpha(pixel) > 200 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 150) {
                        dark++;
                    }
                }
            }
            assertTrue(dark > bitmap.getWidth() * bitmap.getHeight() / 20);
        }
    }

    @Test
    public void playPauseSeekAndControlBar() {
        prepare();
        assertEquals(View.VISIBLE, startImage().getVisibility());
        startImage().performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, startImage().getVisibility());
        View bar = activity.findViewById(R.id.video_contrlbar);
        // The control bar must sit directly inside the video frame, not elsewhere in the layout.
        assertSame(activity.findViewById(R.id.frame), bar.getParent());
        // Playback has just started, so the position reads 00:00 and the 95 500 ms duration reads
        // 01:35.
        assertEquals("00:00/", text(R.id.video_playtime));
        assertEquals("01:35", text(R.id.video_duration));
        ImageButton playButton = activity.findViewById(R.id.video_playBtn);
        playButton.performClick();
        assertFalse(player.isPlaying());
        // While paused the button shows the play icon, and while playing it shows the pause icon.
        assertEquals(R.drawable.video_play, background(playButton));
        shadowOf(Looper.getMainLooper()).idle();
        playButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.video_pause, background(playButton));
        // A third click leaves the player paused before the seek checks.
        playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar seekBar = activity.findViewById(R.id.video_seekbar);
        // Secondary progress 30000 marks how far the seek may go. A seek to 20000 lies inside it
        // and is applied, while 40000 lies past it and is ignored, so the position stays at 20000.
        seekBar.setSecondaryProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, player.getCurrentPosition());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, player.getCurrentPosition());

        // Tapping the surface shows the control bar, and after 2.1 s of looper time it is hidden
        // again.
        activity.findViewById(R.id.mSurfaceView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void leavingKeepsThePositionAndComingBackSeeksToIt() {
        startPlayback();
        // Advancing the system clock three seconds moves the shadow player's position while it
        // plays, so the saved position is at least 3000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        controller.pause();
        int position = player.getCurrentPosition();
        assertFalse(player.isPlaying());
        assertTrue(position >= 3000);
        // Rewinding by hand shows that resume seeks back to the saved position instead of leaving
        // the player where it is.
        player.seekTo(0);
        controller.resume();
        assertEquals(position, player.getCurrentPosition());
    }

    @Test
    public void aNewSurfaceAfterTheBackgroundOffersPlayAgainAtTheSavedPoint() {
        startPlayback();
        // Switches the shadow player to emulate real behaviour for calls made in an invalid state,
        // which the surface-destroyed path below runs into.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        SurfaceView surface = activity.findViewById(R.id.mSurfaceView1);
        controller.pause();
        // Destroying the surface while paused is treated like going to the background, so a new
        // surface must offer the start image again.
        activity.surfaceDestroyed(surface.getHolder());
        int position = player.getCurrentPosition();
        controller.resume();
        prepare();
        assertEquals(View.VISIBLE, startImage().getVisibility());
        startImage().performClick();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= position);
    }

    @Test
    public void aVideoWithNoDetailsAndNoPlayableFileShowsNoWaitButTheUnsupportedText() {
        String bad = "http://" + TestServer.start() + "/com/ixbevan/missing.mp4";
        // Registering an IOException for this url makes setting the data source fail, as it would
        // for a file the device cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unplayable"));
        // Id -1 with no title or duration extras, so there are no details to load.
        activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", bad).putExtra("id", "-1"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No wait dialog may be showing for id -1.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        prepare();
        ViewGroup frame = activity.findViewById(R.id.frame);
        // The unsupported message is expected as the frame's last child, added once preparing
        // fails.
        TextView last = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("抱歉，该机型暂不支持本视频播放", last.getText().toString());
    }

    @Test
    public void aQuestionCountSkipsThatManyLeadingExamplesPlusOne() {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < 4; i++) {
            Example example = new Example();
            example.question = "第" + i + "题";
            list.add(example);
        }
        VideoQuestiontListAdapter adapter = new VideoQuestiontListAdapter(activity, list);
        // A count of 1 skips the first 1+1 = 2 of the 4 examples. Two rows remain, and row 0 shows
        // the question at index 2 under the label for number 1.
        adapter.setQuestionCount(1);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, examples);
        assertEquals("例题1", ((TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals("第2题", ((TextView) row.findViewById(R.id.question_txt)).getText().toString());
    }

    @Test
    public void fullScreenHidesTheTitleAndExamplesAndBack() {
        startPlayback();
        activity.findViewById(R.id.video_playBtn).performClick();
        activity.findViewById(R.id.video_enlarge).performClick();
        // Enlarging requests landscape, and the test then delivers the configuration change
        // itself, because Robolectric does not rotate the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance shows the change was handled in place rather than by recreating the
        // activity, so the views fetched in setup stay valid.
        assertSame(activity, controller.get());
        View title = activity.findViewById(R.id.layout_my_xxxx_title_id);
        View frame = activity.findViewById(R.id.frame);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, examples.getVisibility());
        // In landscape the frame spans the full screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, frame.getLayoutParams().width);

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, examples.getVisibility());
        // Back in portrait, the frame height returns to 240 dp in pixels; at density 1.5 that
        // would be 360.
        assertEquals((int) (240 * activity.getResources().getDisplayMetrics().density), frame.getLayoutParams().height);
    }

    @Test
    public void finishingAfterPlaybackReportsTheWatch() {
        startPlayback();
        // After playback, finishing must set RESULT_OK with the played flag and the id from the
        // launch extras.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("is_video_play", false));
        assertEquals("1", result.getStringExtra("video_id"));
    }

    @Test
    public void backWithoutPlaybackReportsNothing() {
        // The clock advance again lets the back click through. With no playback, the result stays
        // canceled and carries no data.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.imgbtn_my_xxxx_backbar_id).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
