/*
 * Checks the settings and about screens. The main screen must open settings, and settings must
 * show the version, sync feedback and send each row to its target. The about screen and the paint
 * screen share one layout, and each must hide the other's rows. Feedback and analytics calls are
 * checked by reading what those agents wrote to the Robolectric log.
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnebex.paintview.activity.GameSurfaceViewActivity;
import com.ixbevan.workdogvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    /**
     * True when any line logged under the tag contains the text. The log holds every line written
     * earlier in the test, so a match may come from any earlier step.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    @Test
    public void theListsSettingButtonOpensSettings() {
        // This class has no class-level setup, so the server is started here before MainActivity
        // is built.
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        assertEquals(SettingAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheVersionAndHandOverEachChoice() {
        SettingAct activity = Robolectric.buildActivity(SettingAct.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.setting_version)).getText().toString());
        assertTrue(logged("FeedbackAgent", "sync"));

        activity.findViewById(R.id.about_search).performClick();
        assertEquals(AboutVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.feed_back).performClick();
        assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));

        activity.findViewById(R.id.download_zuoyegou).performClick();
        assertTrue(logged("MobclickAgent", "zuoyegouxiazai"));
        // Reads the next started intent, which the assertions expect to be the download link
        // opened with a plain ACTION_VIEW.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://apk.example/download/app-release.apk", download.getDataString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsItsTitleAndBackCloses() {
        AboutVideo activity = Robolectric.buildActivity(AboutVideo.class).setup().get();
        assertEquals("关于达人微课", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachOfTheTwoScreensSharingALayoutHidesTheOthersRows() {
        // Each entry is used as a view id, and the checks below look at the visibility of that
        // view's parent row.
        int[] rows = { R.color.invalid_text_color, R.color.valid_text_color };
        AboutVideo about = Robolectric.buildActivity(AboutVideo.class).setup().get();
        GameSurfaceViewActivity paint = Robolectric.buildActivity(GameSurfaceViewActivity.class).setup().get();
        for (int row : rows) {
            // About hides these rows while paint shows them, and the title row below is the
            // reverse, so each screen shows only its own part of the shared layout.
            assertEquals(View.GONE, ((View) about.findViewById(row).getParent()).getVisibility());
            assertEquals(View.VISIBLE, ((View) paint.findViewById(row).getParent()).getVisibility());
        }
        assertEquals(View.VISIBLE, ((View) about.findViewById(R.id.top_title).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) paint.findViewById(R.id.top_title).getParent()).getVisibility());
    }
}
