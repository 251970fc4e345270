/*
 * Opens VideoQuestionDetailActivity with a question id and checks what reaches its two WebViews.
 * Id 72 loads the question and answer text from the test server. Id 999 makes the request fail,
 * which shows the network toast and loads nothing. Each load is read back from ShadowWebView's
 * last loadDataWithBaseURL call.
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VideoQuestionDetailActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void engine() {
        TestServer.startEngine();
    }

    private VideoQuestionDetailActivity open(String id) {
        return Robolectric.buildActivity(VideoQuestionDetailActivity.class,
                new Intent().putExtra("vquestion_id", id)).setup().get();
    }

    /**
     * Null until the WebView has received content, which is what the waits in the tests poll for.
     */
    private static ShadowWebView.LoadDataWithBaseURL loaded(VideoQuestionDetailActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void questionAndAnswerLoadIntoTheWebViewsAndBackCloses() {
        VideoQuestionDetailActivity activity = open("72");
        // Waits only on the answer view; the question view is asserted right after and must be
        // filled by then too.
        TestServer.idleUntil(() -> loaded(activity, R.id.answer) != null);
        assertTrue(loaded(activity, R.id.qustion_title).data.contains("一元一次方程精讲 例题2：请写出"));
        assertTrue(loaded(activity, R.id.answer).data.contains("一元一次方程精讲 例题2 解答"));
        // The base URL points into the app's assets, so relative references in the loaded HTML
        // resolve there.
        assertEquals("file:///android_asset/", loaded(activity, R.id.answer).baseUrl);
        activity.findViewById(R.id.imgbtn_my_xxxx_backbar_id).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestShowsTheNetworkToast() {
        VideoQuestionDetailActivity activity = open("999");
        // Any toast ends the wait, and the assertion then checks it is the network message.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.network_is_not_work), ShadowToast.getTextOfLatestToast());
        assertNull(loaded(activity, R.id.answer));
    }
}
