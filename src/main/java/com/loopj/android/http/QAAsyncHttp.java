/*
 * Sends HTTP requests to a remote API with the loopj async client and turns the JSON replies into
 * video, example and paging beans. Each public request method puts its arguments into a
 * JSONObject, which getRequestParams passes through EngineFile.encodeEngine and sends as the
 * single "api_params" form field. Request URLs are sBASE_URL, then an API key read from
 * EngineFile, then an endpoint path. Reply bytes go through getResultStringFromByte and
 * getResultJsonFromByte, then through a private parser, and the parsed bean is handed to the
 * caller's OnAsyncHttpResult. One static wait dialog and one static cancel flag are shared by all
 * requests: callers of get show the dialog before calling it, get dismisses it in both callbacks,
 * and the cancel flag is reset to false as each request starts.
 */
package com.loopj.android.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevan.workdog.bean.ComJSONInfo;
import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdog.bean.VideoInfo;
import com.ixbevan.workdog.bean.VideoJSONInfo;
import com.ixbevan.workdog.view.WaitDialog;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;
import com.software.malataedu.homeworkdog.config.SettingConfig;
import com.software.malataedu.homeworkdog.engine.EngineFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's SimpleDateFormat check is silenced for the class because formatPubTime builds its
 * formatter without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class QAAsyncHttp {

    // The server's host (and port) comes from the system property "workdog.server".
    private static final String sSERVER_HOST = System.getProperty("workdog.server", "api.service.example");

    /**
     * Root of every API request URL; getBaseUrl appends the API key bytes from EngineFile to it,
     * and each endpoint path is appended after that key.
     */
    public static final String sBASE_URL = "http://" + sSERVER_HOST + "/api/v1/";

    /**
     * Prefix for relative file paths sent by the server; getAvatarUrl, getPictureUrl and
     * getAudioUrl join it to the path they are given.
     */
    public static final String sBASE_FILE_URL = "http://" + sSERVER_HOST + "/";


    private static final String TAG = "QAAsyncHttp";

    /**
     * Resource path segments start and end with "/" because they follow the API key directly,
     * while the sAPI_ values below end with "/" so they can be chained after one of these.
     */
    private static final String sBASE_USER         = "/user/";
    private static final String sBASE_DEVICE       = "/device/";
    private static final String sBASE_DATA         = "/data/";
    private static final String sBASE_TASK         = "/task/";
    private static final String sBASE_ANSWER       = "/answer/";
    private static final String COMMENTS           = "/comments/";

    private static final String sBASE_CHART         = "/chart/dadou/";
    private static final String sBASE_STATISTICS   = "/audit/user/";

    private static final String sBASE_PRODUCT     = "/product/";

    private static final String sBASE_PRODUCT_BUY     = "/buy/";
    private static final String sBASE_TRADE     = "/trade/";


    private static final String sAPI_USER_POST_REG     = "reg/";
    private static final String sAPI_USER_GET_LOGIN     = "login/";
    private static final String sAPI_USER_XXX_INFO      = "info/";
    private static final String sAPI_USER_PUT_PASSWORD  = "password/";
    private static final String sAPI_USER_POST_AVATAR  = "avatar/";
    private static final String sAPI_USER_GET_FRIENDS  = "friends/";
    private static final String sAPI_USER_GET_FOLLOWERS  = "followers/";
    private static final String sAPI_USER_GET_FAVORITES  = "favorites/";
    private static final String sAPI_USER_GET_ANSWERS  = "answers/";
    private static final String sAPI_USER_GET_ASSISTS  = "assists/";
    private static final String sAPI_USER_GET_QUESTIONS  = "questions/";
    private static final String sAPI_USER_GET_POSTS  = "posts/";
    private static final String sAPI_USER_GET_COMMENTS  = "comments/";
    private static final String sAPI_USER_XXX_FRIENDSHIPS  = "friendships/";
    private static final String sAPI_FAVORITE  = "favorite/";

    private static final String sAPI_QUESTION   = "question/";
    private static final String sAPI_QUESTIONS   = "questions/";
    private static final String sAPI_ANSWER   = "answer/";
    private static final String sAPI_ANSWERS   = "answers/";
    private static final String sAPI_POST       = "post/";
    private static final String sAPI_POSTS       = "posts/";
    private static final String sAPI_REPORT       = "report/";
    private static final String sAPI_RANK       = "rank/";
    private static final String sAPI_COMMENTS       = "comments/";
    private static final String sAPI_COMMENT       = "comment/";


    private static final String sAPI_TASK_PUT_SIGNIN       = "signin/";

    private static final String sAPI_STORE_ITEMS       = "store/items/";

    private static final String sAPI_DEVICE_GET_ID       = "id/";
    private static final String sAPI_DEVICE_GET_CAPTCHA       = "captcha/";

    private static final String sAPI_USER_GET_TEACHERS       = "teachers/";

    private static final String sAPI_DATA_POST_QUESTIONS       = "questions/";
    private static final String sAPI_DATA_POST_POSTS           = "posts/";
    private static final String sAPI_DATA_PUT_ADOPTED         = "adopt/";
    private static final String sAPI_DATA_POST_REPLY         = "reply/";
    private static final String sAPI_DATA_PUT_QUESTION         = "question/";

    private static final String sAPI_USER_PUT_EXP       = "exp/";

    private static final String sAPI_SEARCH       = "search/";
    private static final String sAPI_SEARCH_HISTORY       = "history/";
    private static final String sAPI_TIMU       = "ti/";

    private static final String sAPI_SUMMARIZE       = "summarize/";
    private static final String sAPI_ANSWER_PUT_PRAISE = "vote/";
    private static final String sAPI_USER_PUT_PRAISE = "praise/";
    /**
     * The remaining sAPI_ paths start with "/" so they can follow the API key directly, with no
     * sBASE_ segment in between.
     */
    private static final String sAPI_GET_CITY = "/locationservice/city/";
    private static final String sAPI_USER_GET_MESSAGES       = "messages/";
    private static final String sAPI_USER_GET_TEACHER_INFO       = "/teacher/info/";
    /**
     * The question-info and question-list paths are the same string, so getVideoQuestions and
     * getVideoQuestionInfo call the same URL for a given id.
     */
    private static final String sAPI_USER_GET_VIDEO_QUESTION_INFO       = "/data/wkt/ti/";
    private static final String sAPI_USER_GET_VIDEO_QUESTIONS       = "/data/wkt/ti/";
    private static final String sAPI_USER_POST_VIDEO_COMMENT       = "/data/wkt/video/";
    private static final String sAPI_USER_GET_VIDEO_COMMENTS       = "/data/wkt/video/";
    private static final String sAPI_USER_GET_VIDEO_INFO       = "/data/wkt/video/info/";
    private static final String sAPI_USER_GET_VIDEO_SEARCH       = "/data/wkt/search/";
    private static final String sAPI_USER_GET_VIDEOS      = "/data/wkt/video/list/";
    private static final String sAPI_ZUOWEN_DETAILS      = "/zuowen/ti/";
    private static final String sAPI_SEARCH_ZUOWEN      = "/zuowen/search/";
    private static final String sAPI_SIMILAR      = "similar/";
    private static final String sAPI_FEEDBACK         = "feedback/";//反馈
    private static final String sAPI_USER_GETSTATUS_UNREAD         = "status/unread/";

    /**
     * Public string values for callers to pass as content types, flags, login sources, gender and
     * sort order.
     */
    public static final String sTYPE_USER        = "user";
    public static final String sTYPE_QUESTION    = "question";
    public static final String sTYPE_POST        = "post";
    public static final String sTYPE_COMMENT     = "comment";
    public static final String sTYPE_ANSWER      = "answer";

    public static final String sTYPE_TRUE      = "true";
    public static final String sTYPE_FALSE      = "false";

    public static final String sTYPE_LOGIN_SINAWEIBO  = "SinaWeibo";
    public static final String sTYPE_LOGIN_TENCENTWEIBO  = "TencentWeibo";
    public static final String sTYPE_LOGIN_QZone     = "QZone";
    public static final String sTYPE_LOGIN_RENREN    = "Renren";
    public static final String sTYPE_LOGIN_WEIXIN    = "Wechat";
    public static final String sTYPE_LOGIN_DAREN     = "DaRen";

    public static final String sTYPE_MALE        = "m";
    public static final String sTYPE_FEMALE        = "f";

    public static final String sTYPE_SORT_ANTIME        = "-time";
    public static final String sTYPE_SORT_TIME        = "time";

    /**
     * Request and reply JSON keys; getVideoFromJSONObject, the page parsers and the request
     * builders in this class read and write their fields through these names.
     */
    private static final String _TAG_NEW_PASSWORD    = "new_password";
    private static final String _TAG_OLD_PASSWORD    = "old_password";
    private static final String _TAG_OPENID          = "openid";
    private static final String _TAG_SNSTYPE         = "snstype";
    private static final String _TAG_PARAMS          = "api_params";
    private static final String _TAG_USERDEVICE          = "device";
    private static final String _TAG_DEVICE_ID          = "device";
    private static final String _TAG_DEVICE_INFO          = "device_info";
    private static final String _TAG_CAPTCHA          = "captcha";
    private static final String _TAG_QUESTION_COUNT          = "question_count";
    private static final String _TAG_CHANNEL          = "channel";

    private static final String _TAG_ACCOUNT  = "account";
    public static final String _TAG_USERUUID  = "uid";
    private static final String _TAG_FIELDS  = "fields";

    private static final String _TAG_NAME     = "name";
    public static final String _TAG_USERNAME  = "username";
    private static final String _TAG_UUID  = "uuid";
    private static final String _TAG_LEVEL     = "level";
    public static final String _TAG_INTRO = "intro";
    public static final String _TAG_AREA = "area";
    public static final String _TAG_SCHOOL = "school";
    public static final String _TAG_GRADE = "grade";
    private static final String _TAG_SUBJECT = "subject";


    public static final String _TAG_AGE     = "age";
    public static final String _TAG_SENIORITY     = "seniority";

    public static final String _TAG_INFO  = "info";
    public static final String _TAG_PASSWORD  = "password";

    private static final String _TAG_PAGE  = "page";
    private static final String _TAG_PER_PAGE  = "per_page";
    private static final String _TAG_CUR_PAGE  = "cur_page";
    private static final String _TAG_LIMIT  = "limit";
    private static final String _TAG_SORT  = "sort";

    private static final String _TAG_QUESTION  = "question";
    private static final String _TAG_POST  = "post";
    private static final String _TAG_COMMENT  = "comment";

    private static final String _TAG_ANSWER  = "answer";
    private static final String _TAG_ANSWERS  = "answers";
    private static final String _TAG_VOICE_ANSWER  = "voice_answer";
    private static final String _TAG_QUESTIONS  = "questions";
    private static final String _TAG_RANK  = "rank";
    private static final String _TAG_STATUS  = "status";
    private static final String _TAG_PROGRESS  = "progress";
    private static final String _TAG_REASON  = "reason";
    private static final String _TAG_IDENTITY  = "identity";
    private static final String _TAG_TOTAL  = "total";
    private static final String _TAG_COUNT  = "count";
    private static final String _TAG_HAS_NEXT  = "has_next";
    private static final String _TAG_HAS_ANSWER  = "has_answer";
    private static final String _TAG_CUR_NUM  = "cur_num";
    private static final String _TAG_ID  = "id";
    private static final String _TAG_CNT_ID  = "cnt_id";
    private static final String _TAG_CNT_TYPE  = "cnt_type";
    private static final String _TAG_IS_POSTER  = "is_poster";
    private static final String _TAG_IS_ASKER  = "is_asker";
    private static final String _TAG_IS_ADD  = "is_add";
    private static final String _TAG_IS_UnRead  = "unread";
    private static final String _TAG_IS_FOLLOWING  = "is_following";
    private static final String _TAG_IS_FAVORITED  = "is_favorited";
    private static final String _TAG_IS_REWARDED  = "is_rewarded";
    private static final String _TAG_IS_PRAISED  = "is_praised";
    private static final String _TAG_COMMENTS_COUNT  = "comments_count";
    private static final String _TAG_FAVOURITES_COUNT  = "favourites_count";
    private static final String _TAG_FRIENDS_COUNT  = "friends_count";
    private static final String _TAG_FOLLOWERS_COUNT  = "fllowers_count";
    private static final String _TAG_POSTER  = "poster";
    private static final String _TAG_ASKER  = "asker";
    private static final String _TAG_RESPONDENT  = "respondent";
    public static final String _TAG_AVATAR  = "avatar";
    private static final String _TAG_ADOPTED  = "adopted";
    private static final String _TAG_ADOPTED_BY_USER  = "adopted_by_user";

    private static final String _TAG_INCREASE  = "increase";

    public static final String _TAG_ANSWERS_COUNT  = "answers_count";
    private static final String _TAG_IS_PARTICIPANT  = "is_participant";
    private static final String _TAG_RECEIVER_NAME  = "receiver_name";
    private static final String _TAG_RECEIVER_PHONE  = "receiver_phone";
    private static final String _TAG_RECEIVER_ADDRESS  = "receiver_address";
    private static final String _TAG_REWARD  = "reward";
    private static final String _TAG_FRIENDS  = "friends";
    private static final String _TAG_PEOPLE  = "people";
    private static final String _TAG_RESULTS = "results";

    private static final String _TAG_REPLIES  = "replies";
    private static final String _TAG_REPLIES_COUNT  = "replies_count";

    private static final String _TAG_ZISHU  = "zishu";
    private static final String _TAG_NIANJI  = "nianji";
    public static final String _TAG_EXPLANATION  = "explanation";
    private static final String _TAG_TICAI  = "ticai";
    private static final String _TAG_REASON_ID = "reason_id";
    private static final String _TAG_POSTS  = "posts";
    private static final String _TAG_MESSAGES  = "messages";
    private static final String _TAG_COMMENTS  = "comments";
    public static final String _TAG_ALL = "all";
    private static final String _TAG_TEACHERS  = "teachers";
    private static final String _TAG_TI_ID  = "ti_id";
    private static final String _TAG_PRIORITY  = "priority";
    private static final String _TAG_MSG_TYPE  = "msg_type";
    private static final String _TAG_MSG_TYPE_ID  = "msg_type_id";
    private static final String _TAG_PUB_TIME  = "pub_time";
    private static final String _TAG_SUPPLEMENTS  = "supplements";
    private static final String _TAG_TOP  = "top";
    private static final String _TAG_COMPLETE  = "complete";


    private static final String _TAG_DARENTYPE = "daren_type";
    public static final String _TAG_EXP = "exp";
    public static final String _TAG_LEVEL_MAX_EXP = "level_max_exp";

    /**
     * Separator that getDeviceId puts between the brand, model, SDK level and release strings of
     * the device_info value.
     */
    private static final String _TAG_BASH      = "|";
    public static final String _TAG_VIDEO_THUMBNAIL = "video_thumbnail";
    public static final String _TAG_VOTECOUNT = "vote_count";
    public static final String _TAG_SHARE_COUNT = "share_cout";
    public static final String _TAG_LIKE_COUNT = "like_cout";
    public static final String _TAG_VIDEO_URL = "video_url";
    public static final String _TAG_ISVOTE = "is_vote";
    public static final String _TAG_VIDEO_PIC = "video_pic";
    public static final String _TAG_VIDEO_COUNT = "view_count";
    private static final String _TAG_ZUOWEN_ID = "zuowen_id";
    private static final String _TAG_ZUOWEN_NAME = "name";
    public static final String _TAG_DURATION = "duration";
    public static final String _TAG_EXAMPLES = "examples";
    private static final String _TAG_EVERYDAYTASKS  = "everydaytasks";
    private static final String _TAG_ONTIMETASK  = "ontimetask";

    public static final String _TAG_PIC  = "pic";
    public static final String _TAG_AUDIO  = "audio";
    public static final String _TAG_TEXT  = "text";
    public static final String _TAG_ATTRIBUTE  = "attribute";
    private static final String _TAG_CONTENT  = "content";
    private static final String _TAG_TITLE  = "title";

    public static final String _TAG_USERID  = "user_id";
    public static final String _TAG_DARENHAO  = "darenhao";
    public static final String _TAG_AVATAR_URL  = "avatar_url";

    public static final String _TAG_BIRTYDAY  = "birthday";
    public static final String _TAG_GENDER  = "gender";
    public static final String _TAG_PHONE  = "phone";
    public static final String _TAG_DISTRICT  = "district";
    public static final String _TAG_USERRANK  = "user_rank";

    public static final String _TAG_USERTOTALL  = "user_total";
    private static final String _TAG_EXTRA_INFO  = "extra_info";


    public static final String _TAG_DADOU  = "dadou";
    public static final String _TAG_DACOIN  = "dacoin";
    public static final String _TAG_THUMBNAIL  = "thumbnail";
    public static final String _TAG_GETPRAISES  = "get_praises";
    public static final String _TAG_GETADOPTIONS  = "get_adoptions";
    public static final String _TAG_RANK_ANSWERS = "answers";
    public static final String _TAG_RANK_ADOPTIONS = "adoptions";
    public static final String _TAG_RANK_PRAISES = "praises";
    public static final String _TAG_FOLLOW = "is_following";
    public static final String _TAG_QUESTON_COUNT = "question_count";

    public static final int USER_GET_ANSWERS = 0;
    public static final int USER_GET_ASSISTS = 1;
    public static final int USER_GET_FAVORITES = 2;
    public static final int USER_GET_QUESTIONS = 3;
    public static final int USER_GET_POSTS = 4;
    public static final int USER_GET_COMMENTS = 5;

    public static final int _TAG_XQFX = 1;
    public static final int _TAG_XXJL = 2;
    public static final int _TAG_YCXC = 3;
    public static final int _TAG_STC = 4;

    /**
     * Request timeout in milliseconds, applied by get and getWithoutWaitDialog through setTimeout,
     * so a GET gives up after 15 seconds; post does not set it and keeps the client's own default.
     */
    public static final int CLIENT_TIME_OUT = 15000;


    // 服务器返回错误码定义
 	public static final int STATUS_CODE_REQUEST_OK = 200;
 	public static final int STATUS_CODE_CREATE_OK = 201;
 	public static final int STATUS_CODE_ACCEPT_OK = 202;
     public static final int STATUS_CODE_REQUEST_BAD = 400;
     public static final int STATUS_CODE_UNAUTHORIZED = 401; // 未登陆
     public static final int STATUS_CODE_FORBIDDEN = 403; // 未授权
     public static final int STATUS_CODE_NOT_FOUND = 404;
     public static final int STATUS_CODE_SERVER_ERROR = 500;


    /**
     * The one wait dialog shared by all requests; it is null whenever no dialog is showing, which
     * is how showWaitDialog knows it may create a new one.
     */
    private static WaitDialog mWaitDialog = null;
    /**
     * When false, showWaitDialog creates no new dialog; setDispDialogAble is the only method here
     * that changes it.
     */
    private static boolean mDispDialog = true;
    /**
     * While true, every pending GET and POST handler skips the caller's callbacks; each call to
     * get, getWithoutWaitDialog or post sets it back to false before sending.
     */
    private static boolean mCancelResponse = false;

    private static boolean HTTP_DEBUG = true;
    private static String mUserAgentPrefix = "ANDROID_";

    /**
     * Markers used by ChangeToPic and ChangeTourl: the part of a path between first_Str and the
     * extension or the thumbnail suffix is the part that gets URL-encoded.
     */
    private static String Picend_str = ".png";
    private static String first_Str = "com/ixbevan/";
    private static String end_str = "_thumbnail";

    /**
     * Creates a dialog only when display is enabled, none is held and the activity is not
     * finishing, so repeated calls reuse the existing dialog instead of stacking new ones.
     */
    public static void showWaitDialog(Activity activity) {
        if (null != activity) {
            if (mDispDialog && null == mWaitDialog && !activity.isFinishing()) {
                mWaitDialog = new WaitDialog(activity);
                mWaitDialog.setMessage(R.string.data_loading_text);
                mWaitDialog.show();
                Log.i("wj","showDialog()");
            }
            // Runs for an existing dialog too, so a dialog held from an earlier call is also made
            // cancelable by the back key but not by touches outside it.
            if (null != mWaitDialog) {
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.setCancelable(true);
            }
        }
    }

    /**
     * Clearing the reference even when the dialog is not showing lets the next showWaitDialog
     * create a fresh dialog for a new activity.
     */
    private static void dismissWaitDialog() {
        if (null != mWaitDialog && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    public static void setDispDialogAble(boolean bAble) {
        mDispDialog = bAble;
    }

    /**
     * Because the flag is static, setting it to true silences the callbacks of every request in
     * flight, not only the latest one.
     */
    public static void cancelResponse(boolean bCancel) {
        mCancelResponse = bCancel;
    }

    /**
     * Result callback for the public request methods; the object is a parsed bean or JSONObject on
     * success and usually the decoded reply text on failure.
     */
    public interface OnAsyncHttpResult {
        public void onSuccess(int code, Object object);
        public void onFailure(int code, Object object);
    }

    /**
     * Parses the time in the default time zone, adds the zone offset and the DST offset of the
     * current moment, and formats it again; with an offset of +8 hours, a time of 10:00:00 becomes
     * 18:00:00 with the date moved forward when the day changes.
     */
    public static String formatPubTime(String pub_time) {
        String sRet = pub_time;
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The DST offset comes from the current time, not from the parsed time, so the same
            // input can shift by a different amount at different seasons.
            Date date = df.parse(pub_time);
            long curTime = date.getTime() + zoneOffset + dstOffset;
            date.setTime(curTime);
            sRet = df.format(date);
        } catch (Exception e) {
            // unparsable input is returned unchanged
        }
        return sRet;
    }

    /**
     * A relative avatar path that does not contain "default-avatar" wins and is joined to
     * sBASE_FILE_URL, so "u/1.jpg" becomes the base file URL followed by "u/1.jpg"; otherwise an
     * avatarUrl containing "http:" is kept and anything else becomes "".
     */
    private static String getAvatarUrl(String avatar, String avatarUrl) {
        if (!TextUtils.isEmpty(avatar) && !avatar.contains("default-avatar")) {
            avatarUrl = sBASE_FILE_URL + avatar;
        } else if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.contains("http:")){
            // an absolute avatar URL is kept as it is
        } else {
            avatarUrl = "";
        }
        return avatarUrl;
    }

    /**
     * Joins a non-empty relative path to sBASE_FILE_URL and turns null or empty input into "", so
     * callers never receive null.
     */
    private static String getPictureUrl(String pic) {
        if (!TextUtils.isEmpty(pic)) {
            pic = sBASE_FILE_URL + pic;
        } else {
            pic = "";
        }
        return pic;
    }

    /**
     * Same rule as getPictureUrl, applied to audio paths: a non-empty path gets the file base URL
     * in front and null or empty gives "".
     */
    private static String getAudioUrl(String audio) {
        if (!TextUtils.isEmpty(audio)) {
            audio = sBASE_FILE_URL + audio;
        } else {
            audio = "";
        }
        return audio;
    }

    /**
     * Turns the API key bytes into text with the platform's default charset; when EngineFile has
     * no key, the engine is initialised from the activity's root path, the cancel flag is set and
     * null is returned.
     */
    private static String getBaseUrl(Activity activity) {
        String sUrl = null ;
        byte[] api_key = EngineFile.getEngineType(EngineFile.ENGINE_TYPE_APIKEY, null) ;
        if (api_key != null){
            sUrl = sBASE_URL + new String(api_key);
        } else {
            Log.i(TAG, "startActivity=====>>>activity.getBaseContext().getPackageName()") ;
            EngineFile.initEngine(activity, Common.getRootPath(activity));
            cancelResponse(true);
        }
        return sUrl;
    }

    /**
     * Variant for callers without an activity, such as getDeviceId: it reads the same key but does
     * not initialise the engine when the key is missing and returns null.
     */
    private static String getBaseUrl() {
        byte[] api_key = EngineFile.getEngineType(EngineFile.ENGINE_TYPE_APIKEY, null) ;
        return (api_key != null) ? sBASE_URL + new String(api_key) : null;
    }

    /**
     * Returns "" for a null object; otherwise the JSON text, passed through
     * EngineFile.encodeEngine only when encrypt is true, with both forms logged while HTTP_DEBUG
     * is on.
     */
    private static String encryptJsonData(JSONObject json, boolean encrypt) {
        String sContent = "";
        if (null != json) {
            sContent = json.toString();
            if (HTTP_DEBUG) {
                Log.d(TAG, "encryptJsonData:" + sContent);
            }

            if (encrypt) {
                sContent = EngineFile.encodeEngine(sContent.getBytes());
            }

            if (HTTP_DEBUG) {
                Log.d(TAG, "--------" + sContent);
            }
        }
        return sContent;
    }

    /**
     * Field names are joined with commas and stored under "fields" before encoding, so fields "id"
     * and "title" give "id,title"; with no fields the object is sent exactly as given.
     */
    private static RequestParams getRequestParams(JSONObject json, String... fields) {
        RequestParams request = new RequestParams() ;
        if (fields.length != 0) {
            final int iCount = fields.length;
            StringBuilder builder = new StringBuilder();
            for (int iSub = 0; iSub < iCount; iSub++) {
                builder.append(fields[iSub]);
                if (iSub < (iCount - 1)){
                    builder.append(",");
                }
            }
            try {
                json.put(_TAG_FIELDS, builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (HTTP_DEBUG) {
                Log.d(TAG, "getRequestParams:" + json.toString());
            }
        }
        // The whole request travels as this one parameter, so the server only sees the values that
        // were put into the JSON before this call.
        request.put(_TAG_PARAMS, encryptJsonData(json, true)) ;
        return request;
    }

    /**
     * Each file is attached only when it is not null, under the same "pic" and "audio" keys that
     * the JSON side uses.
     */
    private static void addFileToRequestParams(RequestParams params,File pic, File audio) {
        try {
            if (pic != null) {
                params.put("pic", pic) ;
            }
            if (audio != null) {
                params.put("audio", audio) ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Bodies of 10 bytes or fewer are not decoded and give "", so an empty or very short reply
     * reaches callers as an empty string.
     */
    private static String getResultStringFromByte(byte[] response) {
        String sRet = "";
        if (null != response && 10 < response.length) {
            sRet = EngineFile.decodeEngineByteStr(response);
        }

        if (HTTP_DEBUG) {
            Log.d(TAG, "-------- response:" + sRet);
        }
        return sRet;
    }

    /**
     * Returns null for a null body, an empty decoded string or text that is not a JSON object, and
     * the GET handlers use that null to choose onFailure.
     */
    private static JSONObject getResultJsonFromByte(byte[] response) {
        JSONObject json = null;
        if (null != response) {
            String sRet = getResultStringFromByte(response);
            if (!TextUtils.isEmpty(sRet)){
                try {
                    json = new JSONObject(sRet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (HTTP_DEBUG) {
            Log.d(TAG, "getResultJsonFromByte:" + (null == json ? "null == response" : json.toString()));
        }
        return json;
    }

    /**
     * URL-encodes the part of the picture path between first_Str and the
     * ".png" extension, so that non-ASCII file names can be requested. A path
     * without both is returned unchanged.
     */
    private static String ChangeToPic(String path){
        // Only the first match of each marker is used; if the extension comes before the end of
        // the marker the path is returned unchanged.
        String cpath = path ;

        int first_index = path.indexOf(first_Str);
        int end_index = path.indexOf(Picend_str);
        if (first_index < 0 || end_index < first_index + first_Str.length()) {
            return cpath;
        }

        String first = path.substring(0, first_index+first_Str.length());
        String chinese = path.substring(first_index+first_Str.length(), end_index);
        String end = path.substring(end_index, path.length());

        // Spaces become "%20" first; URLEncoder then turns the "%" into "%25", so "a b" passes
        // through "a%20b" and "a%2520b" before the replaceAll below gives back "a%20b".
        chinese = chinese.replace(" ", "%20");

        try {
            cpath = first + URLEncoder.encode(chinese, "UTF-8") + end;
            // URLEncoder also encodes "/" as "%2F", so restoring it keeps any folders inside the
            // encoded part as real path separators.
            cpath = cpath.replaceAll("%2F", "/");
            cpath = cpath.replaceAll("%2520", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cpath ;
    }

    /**
     * URL-encodes the part of the thumbnail path between first_Str and the
     * "_thumbnail" suffix. A path without both is returned unchanged.
     */
    private static String ChangeTourl(String path){
        // Same steps as ChangeToPic with the "_thumbnail" suffix as the end marker, so everything
        // from that suffix onward, extension included, stays unencoded.
        String cpath = path ;
        int first_index = path.indexOf(first_Str);
        int end_index = path.indexOf(end_str);
        if (first_index < 0 || end_index < first_index + first_Str.length()) {
            return cpath;
        }

        String first = path.substring(0, first_index + first_Str.length());
        String chinese = path.substring(first_index + first_Str.length(), end_index);
        String end = path.substring(end_index, path.length());

        chinese = chinese.replace(" ", "%20");

        try {
            cpath = first + URLEncoder.encode(chinese, "UTF-8") + end;
            cpath = cpath.replaceAll("%2F", "/");
            cpath = cpath.replaceAll("%2520", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cpath ;
    }


/**
 * GET request that leaves the wait dialog untouched.
 * */
    private static void getWithoutWaitDialog(Activity activity, String url, RequestParams params, final OnAsyncHttpResult onResult) {
        // Resetting the shared cancel flag here clears any cancel set before this request,
        // including one set while the URL was being built.
        mCancelResponse = false;
        AsyncHttpClient client = new AsyncHttpClient();
        if (HTTP_DEBUG) {
            Log.d(TAG, "get::" + url);
        }
        // The user agent is built from the app's version name with the "ANDROID_" prefix and is
        // sent on every request.
        client.setUserAgent(Common.getVersionName(activity, mUserAgentPrefix));
        client.setTimeout(CLIENT_TIME_OUT) ;
        client.get(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "get onSuccess code = " + statusCode + ", mCancelResponse = " + mCancelResponse);
                // A reply that does not parse as a JSON object goes to onFailure with the decoded
                // text, even when the HTTP code is a success code.
                if (null != onResult && !mCancelResponse) {
                    JSONObject object = getResultJsonFromByte(responseBody);
                    if (null != object) {
                        onResult.onSuccess(statusCode, object);
                    } else {
                        onResult.onFailure(statusCode, getResultStringFromByte(responseBody));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "get onFailure code = " + statusCode + " error = " + error.getMessage());
                error.printStackTrace();
                if (null != onResult && !mCancelResponse) {
                    onResult.onFailure(statusCode, getResultStringFromByte(responseBody));
                }
            }
        });
}

    /**
     * Unlike getWithoutWaitDialog, this closes the shared wait dialog when the request ends; it
     * does not open one, so callers call showWaitDialog first.
     */
    private static void get(Activity activity, String url, RequestParams params, final OnAsyncHttpResult onResult) {
        mCancelResponse = false;
        AsyncHttpClient client = new AsyncHttpClient();
        if (HTTP_DEBUG) {
            Log.d(TAG, "get::" + url);
        }
        client.setUserAgent(Common.getVersionName(activity, mUserAgentPrefix));
        client.setTimeout(CLIENT_TIME_OUT) ;
        client.get(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "get onSuccess code = " + statusCode + ", mCancelResponse = " + mCancelResponse);
                if (null != onResult && !mCancelResponse) {
                    JSONObject object = getResultJsonFromByte(responseBody);
                    if (null != object) {
                        Log.i("wj",object.toString());
                        onResult.onSuccess(statusCode, object);
                    } else {
                        onResult.onFailure(statusCode, getResultStringFromByte(responseBody));
                    }
                }
                // The dialog is dismissed after the caller's callback has run, and also when the
                // cancel flag caused the callback to be skipped.
                dismissWaitDialog();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the dialog is dismissed before the callback, so a callback that opens
                // a new dialog is not closed by this handler.
                dismissWaitDialog();
                Log.d(TAG, "get onFailure code = " + statusCode + "error = " + error.getMessage());
                error.printStackTrace();
                if (null != onResult && !mCancelResponse) {
                    onResult.onFailure(statusCode, getResultStringFromByte(responseBody));
                }
            }
        });
    }

    /**
     * Unlike get, this opens the wait dialog itself and does not set a timeout.
     */
    private static void post(Activity activity, String url, RequestParams params, final OnAsyncHttpResult onResult) {
        showWaitDialog(activity);
        mCancelResponse = false;
        AsyncHttpClient client = new AsyncHttpClient();
        if (HTTP_DEBUG) {
            Log.d(TAG, "post::" + url);
        }

        client.setUserAgent(Common.getVersionName(activity, mUserAgentPrefix));
        client.post(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "post onSuccess code = " + statusCode);
                if (null != onResult && !mCancelResponse) {
                    // The parsed reply is passed on even when it is null, so POST callers must
                    // handle a null object in onSuccess, where GET callers would get onFailure.
                    onResult.onSuccess(statusCode, getResultJsonFromByte(responseBody));
                }

                dismissWaitDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissWaitDialog();
                Log.d(TAG, "post onFailure code = " + statusCode);
                error.printStackTrace();
                if (null != onResult && !mCancelResponse) {
                    onResult.onFailure(statusCode, getResultStringFromByte(responseBody));
                }
            }
        });
    }




    /**
     * Sends brand, model, SDK level and release as one string, for example "Brand|Model|23|6.0",
     * and saves the "device" value of a 200 reply, or "" if it is absent, through SettingConfig.
     */
    public static void getDeviceId() {
        String androidBrand = Common.getAndroidBrand();
        String androidModel = Common.getAndroidModel();
        String androidSDKVersion = String.valueOf(Common.getAndroidSDKVersion());
        String androidRelease = Common.getAndroidRelease();

        JSONObject json = new JSONObject() ;
        Common.putStringToJSONObject(json, _TAG_DEVICE_INFO, new StringBuilder().append(androidBrand).append(_TAG_BASH).append(androidModel).append(_TAG_BASH).append(androidSDKVersion).append(_TAG_BASH).append(androidRelease).toString());
        RequestParams params = getRequestParams(json) ;
        if (HTTP_DEBUG) {
            Log.d(TAG, params.toString());
        }
        String sUrl = getBaseUrl() + sBASE_DEVICE + sAPI_DEVICE_GET_ID;
        get(null, sUrl, params, new OnAsyncHttpResult(){
            @Override
            public void onSuccess(int code, Object object) {
                if (STATUS_CODE_REQUEST_OK == code) {
                    SettingConfig.setUserDivice(Common.getStringFromJSONObject((JSONObject)object, _TAG_DEVICE_ID, ""));
                }
            }

            @Override
            public void onFailure(int code, Object object) {
            }
        });
    }



    /**
     * A per_page of zero or less is sent as an empty value, while cur_page, grade and subject are
     * always sent as their decimal text.
     */
    public static void getVideos(Activity activity,int per_page,int cur_page,
                                             int grade, int subject,final OnAsyncHttpResult onResult) {

        String sPerPage = per_page > 0 ? String.valueOf(per_page) : "";
        String sCurPage = String.valueOf(cur_page);

        JSONObject json = new JSONObject() ;
        Common.putIntToJSONObject(json, _TAG_PER_PAGE, sPerPage);
        Common.putIntToJSONObject(json, _TAG_CUR_PAGE, sCurPage);
        Common.putIntToJSONObject(json, _TAG_GRADE, String.valueOf(grade));
        Common.putIntToJSONObject(json, _TAG_SUBJECT, String.valueOf(subject));
        RequestParams params = getRequestParams(json);
        String url = getBaseUrl(activity) + sAPI_USER_GET_VIDEOS;
        // The dialog is opened here because get only dismisses it.
        showWaitDialog(activity);
        get(activity,url, params, new OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                if (null != onResult) {
                    ComJSONInfo info = getVideosComJSONInfo((JSONObject) object);
                    onResult.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, Object object) {
                if (null != onResult) {
                    onResult.onFailure(code, object);
                }
            }
        });
    }

    /**
     * Reads count, cur_num and has_next with defaults 0, 0 and false; objectList is only created
     * when the reply has an "info" array, and a bad entry stops the loop and leaves the entries
     * read so far.
     */
    private static ComJSONInfo getVideosComJSONInfo(JSONObject json){
        ComJSONInfo info = new ComJSONInfo();
        try{
            info.iCount = Common.getIntFromJSONObject(json, _TAG_COUNT, 0);
            info.iCurCount = Common.getIntFromJSONObject(json, _TAG_CUR_NUM, 0);
            info.bHasNext = Common.getBooleanFromJSONObject(json, _TAG_HAS_NEXT, false);

            if (json.has(_TAG_INFO)) {
                JSONArray array = json.getJSONArray(_TAG_INFO);
                final int iCount = array.length();
                info.objectList = new ArrayList<Object>();
                for (int iSub = 0; iSub < iCount; iSub++) {
                    VideoInfo video = getVideoFromJSONObject(array.getJSONObject(iSub));
                    info.objectList.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }



    /**
     * The current user's uid is the only request parameter, and the video id is appended to the
     * path without a trailing "/".
     */
    public static void getVideoDetail(Activity activity,String id,final OnAsyncHttpResult onResult) {

        JSONObject json = new JSONObject() ;
        Common.putStringToJSONObject(json, _TAG_USERUUID,  SettingConfig.getUserUUId());
        RequestParams params = getRequestParams(json) ;
        String url = getBaseUrl(activity) + sAPI_USER_GET_VIDEO_INFO+id;
        getWithoutWaitDialog(activity,url, params, new OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                if (null != onResult) {
                    VideoJSONInfo info = getVideoQuestionComJSONInfo((JSONObject) object);
                    onResult.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, Object object) {
                if (null != onResult) {
                    onResult.onFailure(code, object);
                }
            }
        });
    }

    /**
     * objectList is created before parsing, so a reply without "examples" gives an empty list
     * rather than a null one; a missing duration is reported as -1.
     */
    private static VideoJSONInfo getVideoQuestionComJSONInfo(JSONObject json){
        VideoJSONInfo info = new VideoJSONInfo();
        info.objectList = new ArrayList<Object>();
        try{
            info.id = Common.getStringFromJSONObject(json,_TAG_ID, "");
            info.like_cout = Common.getStringFromJSONObject(json,_TAG_LIKE_COUNT, "");
            info.title = Common.getStringFromJSONObject(json,_TAG_TITLE, "");
            info.duration = Common.getIntFromJSONObject(json,_TAG_DURATION, -1);
            if (json.has(_TAG_EXAMPLES)) {
                JSONArray array = json.getJSONArray(_TAG_EXAMPLES);
                final int iCount = array.length();
                for (int iSub = 0; iSub < iCount; iSub++) {
                    Example example = getExampleFromJSONObject(array.getJSONObject(iSub));
                    info.objectList.add(example);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same URL and parser as getVideoQuestionInfo, but this one shows and then dismisses the
     * shared wait dialog.
     */
    public static void getVideoQuestions(Activity activity, String id, final OnAsyncHttpResult onResult) {
        String url = getBaseUrl(activity) + sAPI_USER_GET_VIDEO_QUESTIONS +id+"/";
        Log.d("wzj","url=="+url);
        showWaitDialog(activity);
        get(activity,url, null, new OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                if (null != onResult) {
                    Example info = getVideoQuestionInfoComJSONInfo((JSONObject) object);
                    onResult.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, Object object) {
                if (null != onResult) {
                    onResult.onFailure(code, object);
                }
            }
        });
    }

    /**
     * Reads only the id and question text; missing keys give "".
     */
    public static Example getExampleFromJSONObject(JSONObject json) {
        Example info = new Example();
        info.id = Common.getStringFromJSONObject(json, _TAG_ID, "");
        info.question = Common.getStringFromJSONObject(json, _TAG_QUESTION, "");
        return info;
    }

    /**
     * Sends no parameters and leaves the wait dialog untouched, so it suits background loading
     * while another screen holds the dialog.
     */
    public static void getVideoQuestionInfo(Activity activity,String id,final OnAsyncHttpResult onResult) {
        String url = getBaseUrl(activity) + sAPI_USER_GET_VIDEO_QUESTION_INFO +id+"/";
        getWithoutWaitDialog(activity,url, null, new OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                if (null != onResult) {
                    Example info = getVideoQuestionInfoComJSONInfo((JSONObject) object);
                    onResult.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, Object object) {
                if (null != onResult) {
                    onResult.onFailure(code, object);
                }
            }
        });
    }

    /**
     * Reads the question and answer text of one example, with "" for a missing key.
     */
    private static Example getVideoQuestionInfoComJSONInfo(JSONObject json){
        Example info = new Example();
        try{
            info.question = Common.getStringFromJSONObject(json,_TAG_QUESTION, "");
            info.answer = Common.getStringFromJSONObject(json,_TAG_ANSWER, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Missing string fields become "" and a missing duration becomes 0; only the picture and
     * thumbnail paths are rewritten, by ChangeToPic and ChangeTourl, and video_url is kept exactly
     * as received.
     */
    public static VideoInfo getVideoFromJSONObject(JSONObject json) {

        VideoInfo info = new VideoInfo();
        info.video_count = Common.getStringFromJSONObject(json, _TAG_VIDEO_COUNT, "");

        info.video_pic = Common.getStringFromJSONObject(json,_TAG_VIDEO_PIC,"");
        info.video_pic = ChangeToPic(info.video_pic);

        info.video_thumbnail = Common.getStringFromJSONObject(json, _TAG_VIDEO_THUMBNAIL, "");
        info.video_thumbnail = ChangeTourl(info.video_thumbnail);

        info.video_url = Common.getStringFromJSONObject(json, _TAG_VIDEO_URL, "");

        info.title =  Common.getStringFromJSONObject(json, _TAG_TITLE, "");
        info.grade = Common.getStringFromJSONObject(json, _TAG_GRADE, "");
        info.duration = Common.getIntFromJSONObject(json, _TAG_DURATION, 0);

        info.subject = Common.getStringFromJSONObject(json, _TAG_SUBJECT, "");
        info.id = Common.getStringFromJSONObject(json, _TAG_ID, "");

        return info;
    }

    /**
     * The search text goes under "q" next to the paging values, with the same empty-value rule for
     * a per_page of zero or less as getVideos.
     */
    public static void getVideoSearchListInfo(Activity activity,String q,int per_page,int cur_page,
                                              final OnAsyncHttpResult onResult)
    {

        String url =getBaseUrl(activity) + sAPI_USER_GET_VIDEO_SEARCH;
        String sPerPage = per_page > 0 ? String.valueOf(per_page) : "";
        String sCurPage = String.valueOf(cur_page);

        JSONObject json = new JSONObject();
        Common.putIntToJSONObject(json, _TAG_PER_PAGE, sPerPage);
        Common.putIntToJSONObject(json, _TAG_CUR_PAGE, sCurPage);
        Common.putStringToJSONObject(json,"q",q);
        RequestParams params = getRequestParams(json);
        showWaitDialog(activity);
        get(activity,url, params, new OnAsyncHttpResult() {
            @Override
            public void onSuccess(int code, Object object) {
                if (null != onResult) {
                    ComJSONInfo info = getSearchVideoComJSONInfo((JSONObject) object);
                    Log.d("wzj", "onsuccc-------");
                    onResult.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, Object object) {
                if (null != onResult) {
                    onResult.onFailure(code, object);
                }
            }
        });
    }

    /**
     * Same paging fields as getVideosComJSONInfo, but the list is read from "results" instead of
     * "info", and objectList stays unset when that key is missing.
     */
    private static ComJSONInfo getSearchVideoComJSONInfo(JSONObject json){
        ComJSONInfo info = new ComJSONInfo();
        try{
            info.iCount = Common.getIntFromJSONObject(json, _TAG_COUNT, 0);
            info.iCurCount = Common.getIntFromJSONObject(json, _TAG_CUR_NUM, 0);
            info.bHasNext = Common.getBooleanFromJSONObject(json, _TAG_HAS_NEXT, false);

            if (json.has(_TAG_RESULTS)) {
                JSONArray array = json.getJSONArray(_TAG_RESULTS);
                final int iCount = array.length();
                info.objectList = new ArrayList<Object>();
                for (int iSub = 0; iSub < iCount; iSub++) {
                    VideoInfo video = getVideoFromJSONObject(array.getJSONObject(iSub));
                    info.objectList.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
