/*
 * Exercises QAAsyncHttp under Robolectric against the shared test server. A device-id reply is
 * checked to land in SettingConfig, and a video-question reply is checked to reach the caller's
 * callback as an Example. Two pure helpers, for time text and video JSON, are also covered. The
 * server starts once per class and the engine is re-initialised before each test, and replies are
 * awaited with TestServer.idleUntil, which pumps the main looper.
 */
package com.ixbevan.workdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdog.bean.VideoInfo;
import com.loopj.android.http.QAAsyncHttp;
import com.software.malataedu.homeworkdog.config.SettingConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class QAAsyncHttpTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void engine() {
        TestServer.startEngine();
    }

    @Test
    public void deviceIdFromTheServerIsKept() {
        // Clearing the stored id first means the wait below ends only once a fresh reply has been
        // saved, not on a value left by an earlier test.
        SettingConfig.setUserDivice("");
        QAAsyncHttp.getDeviceId();
        TestServer.idleUntil(() -> !SettingConfig.getUserDivice().isEmpty());
        assertTrue(SettingConfig.getUserDivice().matches("dev-[0-9a-f]{16}"));
    }

    @Test
    public void videoQuestionsHandTheParsedQuestionToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand its result to the test thread,
        // which reads it after idling the looper.
        Example[] result = new Example[1];
        QAAsyncHttp.getVideoQuestions(activity, "11", new QAAsyncHttp.OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                result[0] = (Example) object;
            }

            @Override
            public void onFailure(int code, Object object) {
            }
        });
        TestServer.idleUntil(() -> result[0] != null);
        assertTrue(result[0].question.contains("拼音入门精讲 例题1"));
        assertTrue(result[0].answer.contains("解答"));
    }

    @Test
    public void pubTimeTurnsUtcIntoLocalTimeAndKeepsUnparsableText() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Pinning the zone to UTC+8 fixes the expected text: 00:30 UTC plus eight hours gives
            // 08:30 the same day, while text that is not a time comes back unchanged.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2015-03-01 08:30:00", QAAsyncHttp.formatPubTime("2015-03-01 00:30:00"));
            assertEquals("昨天", QAAsyncHttp.formatPubTime("昨天"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aVideoWithoutPictureOrThumbnailPathsKeepsItsOtherFields() throws Exception {
        VideoInfo bare = QAAsyncHttp.getVideoFromJSONObject(new JSONObject().put("title", "无图视频"));
        assertEquals("无图视频", bare.title);
        assertEquals("", bare.video_pic);
        assertEquals("", bare.video_thumbnail);
    }
}
