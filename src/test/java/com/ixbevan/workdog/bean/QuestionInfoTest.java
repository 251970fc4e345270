/*
 * Checks the static label helpers of QuestionInfo under Robolectric: the status string, the
 * answer-count label that also restyles a TextView, and the reward-score text that also sets
 * visibility and colour. All calls share one TextView and the app's Resources. Each colour,
 * drawable or visibility assertion therefore reads the state that the call just before it left on
 * the view.
 */
package com.ixbevan.workdog.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionInfoTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final TextView view = new TextView(RuntimeEnvironment.getApplication());

    @Test
    public void statusLabelsResolvedRewardOrNothing() {
        assertEquals("已解决", QuestionInfo.getStatusString(res, QuestionInfo.STATUS_RESOLVED, 5));
        assertEquals("悬赏(5)", QuestionInfo.getStatusString(res, QuestionInfo.STATUS_REWARD, 5));
        // Issue status yields the same reward label as reward status, with the given number in
        // brackets. Response status yields an empty string.
        assertEquals("悬赏(3)", QuestionInfo.getStatusString(res, QuestionInfo.STATUS_ISSUE, 3));
        assertEquals("", QuestionInfo.getStatusString(res, QuestionInfo.STATUS_RESPONSE, 0));
    }

    @Test
    public void answerCountLabelsColoursAndIcon() {
        // With the resolved status, the boolean picks the label: true gives the plain resolved
        // text and false gives the system-resolved text. The overload without the flag gives the
        // plain text. The view turns #00a5b8 and loses its left drawable.
        assertEquals("已解决", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_RESOLVED, true, 0, "3"));
        assertEquals(Color.parseColor("#00a5b8"), view.getCurrentTextColor());
        assertNull(view.getCompoundDrawables()[0]);
        assertEquals("系统已解决", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_RESOLVED, false, 0, "3"));
        assertEquals("已解决", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_RESOLVED, 0, "3"));

        // Open statuses return the count after three spaces, colour the view #729a22 and give it a
        // left drawable. An empty count string is shown as 0.
        assertEquals("   7", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_ISSUE, false, 0, "7"));
        assertEquals(Color.parseColor("#729a22"), view.getCurrentTextColor());
        assertNotNull(view.getCompoundDrawables()[0]);
        assertEquals("   0", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_ISSUE, false, 0, ""));
        assertEquals("   0", QuestionInfo.getHuiDaGeShu(view, res, QuestionInfo.STATUS_REWARD, 0, "0"));
    }

    @Test
    public void rewardScoreHidesAtOneOrLess() {
        // The score always comes back as text. A score of 5 with reward status leaves the view
        // visible in #729a22, while 1 with resolved status hides it and uses #00a5b8.
        assertEquals("5", QuestionInfo.getXuanShuangFenShu(view, res, QuestionInfo.STATUS_REWARD, 5));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(Color.parseColor("#729a22"), view.getCurrentTextColor());
        assertEquals("1", QuestionInfo.getXuanShuangFenShu(view, res, QuestionInfo.STATUS_RESOLVED, 1));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(Color.parseColor("#00a5b8"), view.getCurrentTextColor());
    }
}
