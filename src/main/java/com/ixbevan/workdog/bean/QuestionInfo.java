/*
 * Question record that adds unread, favourite, voice, status, reward and answer-count fields to
 * the shared response fields. Static helpers turn a status and reward into label text. Each helper
 * checks STATUS_RESOLVED first, and the TextView variants also restyle the view they are given:
 * resolved questions get no icon and one colour, while open ones get an answer icon, another
 * colour and a padded answer count. The returned string is never applied to the view here.
 */
package com.ixbevan.workdog.bean;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

public class QuestionInfo extends ResponseInfo {

    public boolean is_unread;
    public boolean is_favourited;
    public boolean voice_answer;
    public int status;
    public int reward;
    public int answers_count;
    public boolean is_asker;
    /**
     * STATUS_RESOLVED is -1, while the other codes count up from 0. The helpers below test only
     * STATUS_RESOLVED and STATUS_REWARD.
     */
    public static final int STATUS_ISSUE = 0;
    public static final int STATUS_RESPONSE = 1;
    public static final int STATUS_REWARD = 2;
    public static final int STATUS_RESOLVED = -1;

    /**
     * Resolved wins over everything else, even when a reward is set. Otherwise the reward label is
     * used if the status is reward or the reward is positive. Examples: status -1 with reward 5
     * gives the resolved label; status 0 with reward 5 gives the reward label followed by "(5)";
     * status 0 with reward 0 gives "".
     */
    public static String getStatusString(Resources res, int status, int reward) {
        String sRet = "";
        if (QuestionInfo.STATUS_RESOLVED == status) {
            sRet = res.getString(R.string.question_status_resolved);
        } else if (QuestionInfo.STATUS_REWARD == status || reward > 0) {
            sRet = res.getString(R.string.question_status_reward) + "(" + String.valueOf(reward) + ")";
        }
        return sRet;
    }

    /**
     * 在获取问题列表的时候用于设置状态
     *
     * @param myTextView
     * @param res
     * @param status
     * @param isUserAdopted
     * @param reward
     * @param number
     * @return
     */
    public static String getHuiDaGeShu(TextView myTextView, Resources res, int status, boolean isUserAdopted, int reward,
                                       String number) {
        // For resolved questions, the label shows whether the asker adopted an answer or the
        // system closed the question. Open questions show the answer count instead. The reward
        // parameter does not affect the result.
        String sRet = "";
        if (QuestionInfo.STATUS_RESOLVED == status) {
            if (isUserAdopted) {
                sRet = res.getString(R.string.question_status_resolved);
            } else {
                sRet = res.getString(R.string.question_status_resolved_by_system);
            }
            // Clearing the left drawable undoes any answer icon that an earlier open-state call
            // put on the same view.
            myTextView.setCompoundDrawables(null, null, null, null);
            myTextView.setTextColor(Color.parseColor("#00a5b8"));
        } else {
            // setCompoundDrawables draws with the bounds already on the drawable, so the bounds
            // are set to the icon's minimum size before the icon is attached.
            Drawable drawable = res.getDrawable(R.drawable.img_answer_icon_white);
            myTextView.setTextColor(Color.parseColor("#729a22"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myTextView.setCompoundDrawables(drawable, null, null, null);
            // Both "" and "0" produce a literal 0, so the count is never blank; the three leading
            // spaces keep it away from the icon. Examples: "12" gives "   12" and "" gives "   0".
            // A null number passes both checks and gives "   null".
            if (!"".equals(number) && !"0".equals(number)) {
                sRet = "   " + number;
            } else {
                sRet = "   " + 0;
            }
        }
        return sRet;
    }

    /**
     * 在获取问题详情的时候用于设置状态
     *
     * @param myTextView
     * @param res
     * @param status
     * @param reward
     * @param number
     * @return
     */
    public static String getHuiDaGeShu(TextView myTextView, Resources res, int status, int reward,
                                       String number) {
        // Behaves like the list overload above, except that a resolved question always gets the
        // plain resolved label, with no adopted or system distinction.
        String sRet = "";
        if (QuestionInfo.STATUS_RESOLVED == status) {
            sRet = res.getString(R.string.question_status_resolved);
            myTextView.setCompoundDrawables(null, null, null, null);
            myTextView.setTextColor(Color.parseColor("#00a5b8"));
        } else {
            Drawable drawable = res.getDrawable(R.drawable.img_answer_icon_white);
            myTextView.setTextColor(Color.parseColor("#729a22"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myTextView.setCompoundDrawables(drawable, null, null, null);
            if (!"".equals(number) && !"0".equals(number)) {
                sRet = "   " + number;
            } else {
                sRet = "   " + 0;
            }
        }
        return sRet;
    }

    public static String getXuanShuangFenShu(TextView text, Resources res, int status, int reward) {
        // Colours the text by resolved or open state and always returns the reward as a string.
        // Example: reward 0 returns "0" and hides the view; reward 20 returns "20" and leaves
        // visibility unchanged.
        String sRet = "";
        if (QuestionInfo.STATUS_RESOLVED == status) {
            text.setTextColor(Color.parseColor("#00a5b8"));
        } else {
            text.setTextColor(Color.parseColor("#729a22"));
        }
        sRet = String.valueOf(reward);
        // Rewards of 1 or less hide the view with GONE. This method never makes the view visible
        // again, so a view hidden by an earlier call stays hidden.
        if (reward <= 1) {
            text.setVisibility(View.GONE);
        }
        return sRet;
    }
}
