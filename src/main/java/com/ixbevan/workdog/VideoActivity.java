/*
 * Plays one video in a SurfaceView and lists the questions tied to that video below it. onCreate
 * reads the intent extras, posts handler message 3 to build the overlay and wait dialog, and
 * requests the question list. The surface callback then calls playVideo, and its prepared listener
 * posts message 4 to show the start button. One Handler sequences the UI steps by message code: 0
 * and 1 show and hide the control bar, 2 runs the progress loop, 3 builds the overlay, 4 marks the
 * player ready and 5 shows the unsupported notice. currentPosition is the shared resume point,
 * written by the pause paths and read whenever the player is prepared again.
 */
package com.ixbevan.workdog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.QAAsyncHttp;
import com.ixbevan.workdog.adpater.VideoQuestiontListAdapter;
import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdog.bean.VideoJSONInfo;
import com.ixbevan.workdog.utils.CropUnit;
import com.ixbevan.workdog.view.WaitDialog;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;

import java.io.File;
import java.util.ArrayList;

public class VideoActivity extends MyXXXXBaseActivity implements
		SurfaceHolder.Callback {

	private static final String TAG = "VideoActivity";

	private boolean bIsPaused = false;
	private boolean bIsReleased = false;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private int mOrientation; // 视频播放方向，0为横屏，1为竖屏；
	/**
	 * Default source, replaced in onCreate by a non-empty url extra before the surface exists.
	 */
	private String strVideoPath = "/storage/emulated/0/11.flv";

	/**
	 * Static, so every instance shares one dialog reference, which showWaitDialog and
	 * dismissWaitDialog manage together.
	 */
	private static WaitDialog mWaitDialog = null;
	private static boolean mDispDialog = true;
	private FrameLayout fmLayout;
	private ListView mlistview;
	private RelativeLayout topRlLayout;
	private ImageView Start_play, thumb_iamge;
	private FrameLayout mframe;
	private SeekBar seekbar;
	private ProgressBar ProBarBuffer;
	private String id = "-1";
	private ArrayList<Object> questionList = new ArrayList<Object>();
	private VideoQuestiontListAdapter mListAdapter = null;

	private final int PER_PAGE = 10;

	View video_contrlbar;
	View video_show;

	private ImageButton playBtn = null;
	private ImageButton enlarge = null;
	private TextView cannotPlay;

	private int mCurPage = 0;
	private boolean mHasNext = true;

	private int Comment_count = 0;

	/* 录音文件名称 */
	String mRecordFileName = null;
	/* 图片文件Bitmap */
	Bitmap mBitmapCamera = null;
	/* 判断是否有图片文件存在 */
	boolean mHasBitmap = false;
	/* 判断是否有录音存在 */
	boolean mHasRecord = false;
	/* 主界面内容View */
	View mMainView = null;
	/* 评论显示的输入框 */
	EditText mEditTextAdd;
	/* 发送按钮 */
	Button mBtnSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainView = mInflater.inflate(R.layout.video_main, null);
		setContentView(mMainView);

		setBackBarId(R.id.imgbtn_my_xxxx_backbar_id);
		String url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		thumb = getIntent().getStringExtra("thumb");
		// Defaults to 0 and is used only for the length text that message 3 builds.
		duration = getIntent().getIntExtra("duration", 0);
		id = getIntent().getStringExtra("id");
		if (!url.equals(""))
			strVideoPath = url;

		getWindow().setFormat(PixelFormat.UNKNOWN);
		mlistview = (ListView) findViewById(R.id.listview_my_xxxx_content_id);
		topRlLayout = (RelativeLayout) findViewById(R.id.layout_my_xxxx_title_id);

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Ignores taps on rows past the end of questionList, because only those entries
				// can be cast to Example.
				if (position >= questionList.size()) {
					return;
				}
				if (Common.isFastClick()) {
					return;
				}

				Example info = (Example) questionList.get(position);
				Intent intent = new Intent();
				intent.putExtra("item", position);
				// The detail screen reads vquestion_id to fetch this one question.
				intent.putExtra("vquestion_id", info.id);
				intent.setClass(VideoActivity.this,
						VideoQuestionDetailActivity.class);
				startActivity(intent);
			}
		});
		fmLayout = (FrameLayout) findViewById(R.id.frame);
		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView1);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceView.setKeepScreenOn(true);

		mSurfaceHolder.addCallback(this);
		// Initial buffer size; onConfigurationChanged later sets it to the view's size.
		mSurfaceHolder.setFixedSize(176, 144);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mframe = (FrameLayout) findViewById(R.id.frame);
		showControlBar();
		mSurfaceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps do nothing until message 4 marks the player ready. Each tap removes any
				// pending hide, shows the bar and schedules a hide 2000 ms later, so the bar stays
				// up for 2000 ms after the last tap.
				if (isprepare) {
					Myhandler.removeMessages(1);
					Myhandler.sendEmptyMessage(0);
					Myhandler.sendEmptyMessageDelayed(1, 2000);
				}
			}
		});
		// The message is queued and runs after onCreate returns, while the detail request is
		// asynchronous, so its callback usually closes the dialog that message 3 opens.
		Myhandler.sendEmptyMessage(3);
		getVideoDetail();
	}

	public class MyThread implements Runnable {
		@Override
		public void run() {

		}
	}

	private boolean isprepare = false;

	/**
	 * Saves the position so that onResume and the prepared listener can continue from it.
	 */
	public void onPause() {
		if (mMediaPlayer != null) {
			pause();
			currentPosition = mMediaPlayer.getCurrentPosition();
			playBtn.setBackgroundResource(R.drawable.video_play);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zero means nothing to restore. With a player it seeks back and restarts the progress
		// loop; without one it rebuilds the overlay through message 3.
		if (currentPosition > 0) {
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo(currentPosition);
				Myhandler.sendEmptyMessage(2);
			} else {
				Myhandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Inflates the control bar but does not attach it; the start button's handler in message 4
	 * adds it to the frame once.
	 */
	private void showControlBar() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater
				.inflate(R.layout.video_media_controller, null);
		video_contrlbar = view.findViewById(R.id.video_contrlbar);
		video_contrlbar.setVisibility(View.GONE);
		playtime = (TextView) view.findViewById(R.id.video_playtime);
		durationTime = (TextView) view.findViewById(R.id.video_duration);
		playBtn = (ImageButton) view.findViewById(R.id.video_playBtn);
		seekbar = (SeekBar) view.findViewById(R.id.video_seekbar);
		enlarge = (ImageButton) view.findViewById(R.id.video_enlarge);
		playBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) {
					pause();
					currentPosition = mMediaPlayer.getCurrentPosition();
					playBtn.setBackgroundResource(R.drawable.video_play);
				} else {
					play();
					Myhandler.sendEmptyMessage(2);
					playBtn.setBackgroundResource(R.drawable.video_pause);

				}
			}

		});
		enlarge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View handlerInflater) {
				Configuration mConfiguration = getResources()
						.getConfiguration();
				// Toggles the orientation: from landscape it requests portrait, and from any other
				// state it requests landscape.
				mOrientation = mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(mOrientation);
				seekbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.seek_drawable));

			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Progress is in milliseconds because max is the player duration. A user seek
					// is applied only when it lands below the buffered mark (secondary progress),
					// and seeks past it are ignored.
					if (progress < seekBar.getSecondaryProgress()) {
						mMediaPlayer.seekTo(progress);
					}

				}
			}
		});
	}

	public void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// Takes the top of the visible frame as the status bar height, so the video frame
			// fills the display below it.
			int statusBarHeight = frame.top;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			mlistview.setVisibility(View.GONE);
			topRlLayout.setVisibility(View.GONE);
			mframe.setLayoutParams(new LinearLayout.LayoutParams(
					dm.widthPixels, dm.heightPixels - statusBarHeight));
			// Matches the surface buffer to the view instead of the 176x144 size set in onCreate.
			mSurfaceView.getHolder().setFixedSize(mSurfaceView.getWidth(),
					mSurfaceView.getHeight());

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			topRlLayout.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.VISIBLE);
			// Portrait brings back the title and list and gives the video frame a 240 dp height.
			mframe.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, (int) Common.getDip2Px(240)));
			mSurfaceView.getHolder().setFixedSize(mSurfaceView.getWidth(),
					mSurfaceView.getHeight());
		}

		super.onConfigurationChanged(newConfig);
	}

	private void play() {
		mMediaPlayer.start();
		playBtn.setBackgroundResource(R.drawable.video_pause);
	}

	private void pause() {
		mMediaPlayer.pause();
	}

	private String title;
	private String thumb;
	private int duration = 0;

	/**
	 * Set once the control bar has been added to the frame, so later starts don't add it again.
	 */
	private boolean have_add = false;

	/**
	 * Runs on every surface creation. It prepares the player asynchronously and leaves starting to
	 * the user's tap on the button that message 4 shows.
	 */
	private void playVideo(String strPath) {

		// Clears readiness so that surface taps can't show the control bar while preparing.
		isprepare = false;
		if (Start_play != null)
			Start_play.setVisibility(View.GONE);
		if (cannotPlay != null)
			cannotPlay.setVisibility(View.GONE);
		if (ProBarBuffer != null)
			ProBarBuffer.setVisibility(View.VISIBLE);

		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			// A player kept from an earlier surface takes a new source only after a reset.
			mMediaPlayer.reset();
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(mSurfaceHolder);

		try {
			mMediaPlayer.setLooping(true);
			mMediaPlayer.setDataSource(strPath);
		} catch (Exception e) {
			e.printStackTrace();
			// A rejected source shows the unsupported notice (message 5) and returns before any
			// listener is set.
			Myhandler.sendEmptyMessage(5);
			return;
		}
		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
		// 准备完毕之后设置监听
		mMediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						// 设置控制条参数
						seekbar.setMax(mp.getDuration());
						playtime.setText(toTime(mp.getCurrentPosition())
								+ "/");
						durationTime.setText(toTime(mp.getDuration()));
						// Continues from the saved position, which is 0 on the first preparation.
						mp.seekTo(currentPosition);
						Myhandler.sendEmptyMessage(4);
					}
				});
		mMediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					public void onBufferingUpdate(MediaPlayer mp, int percent) {

						Log.e("onInfo_video", "percent " + percent);
						Log.e("onInfo_video",
								"currentPosition * 100/mp.getDuration() " + currentPosition
										* 100 / mp.getDuration());

						// Divides before multiplying, so the buffered mark is truncated: a 12345
						// ms video at 50% gives 123 * 50 = 6150.
						seekbar.setSecondaryProgress(mp.getDuration() / 100
								* percent);
						// Shows the spinner when playback is within 3 points of the buffered
						// percentage. For example, at 6000 of 12000 ms (50) with 52% buffered, 50
						// >= 49 shows it; with 60% buffered the spinner hides, but only once
						// prepared. currentPosition changes only in the progress loop and the
						// pause paths.
						if (currentPosition * 100 / mp.getDuration() >= percent - 3) {
							ProBarBuffer.setVisibility(View.VISIBLE);
							Log.e("onInfo_video", "isPlaying " + mMediaPlayer.isPlaying());
						} else {
							if (isprepare) {
								ProBarBuffer.setVisibility(View.GONE);
							}
						}
					}
				});
		mMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							if (null != mMediaPlayer)
								mMediaPlayer.reset();
							break;
						default:
							break;
						}
						// Returning false makes MediaPlayer call the completion listener, which
						// does nothing here.
						return false;
					}
				});
	}

	private TextView playtime, durationTime;

	private Handler Myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				video_contrlbar.setVisibility(View.VISIBLE);
				break;

			case 1:
				video_contrlbar.setVisibility(View.GONE);
				break;
			case 2:
				if ((mMediaPlayer != null && mMediaPlayer.isPlaying()) || mMediaPlayer == null) {
					// Reposts itself with no delay, so the seek bar and time refresh on every pass
					// for as long as the player reports playing.
					currentPosition = mMediaPlayer.getCurrentPosition();
					seekbar.setProgress(currentPosition);
					playtime.setText(toTime(currentPosition) + "/");
					Myhandler.sendEmptyMessage(2);
				}

				break;
			case 3:
				// Id -1 loads no details, so nothing would close the wait dialog.
				if (!id.equals("-1"))
					showWaitDialog(VideoActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.video_media_show,
						null);
				video_show = view.findViewById(R.id.video_show);
				TextView title_txt = (TextView) view
						.findViewById(R.id.video_title);
				TextView duration_txt = (TextView) view
						.findViewById(R.id.video_totaltime);
				title_txt.setText(title);
				// min holds the remainder under 60, zero-padded, so a duration of 125 shows as
				// 2:05.
				String min = String.valueOf(duration % 60);
				if (min.length() == 1)
					min = "0" + min;
				String length = duration / 60 + ":" + min;
				duration_txt.setText("时长：" + length);
				FrameLayout.LayoutParams pm_show = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 80);
				pm_show.gravity = Gravity.BOTTOM;
				// Strip along the bottom of the frame, 80 px high, with the title and length; it
				// is hidden when playback starts.
				mframe.addView(video_show, pm_show);

				// 初始化
				FrameLayout.LayoutParams pm2 = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pm2.gravity = Gravity.CENTER;
				Start_play = new ImageView(VideoActivity.this);
				Start_play.setVisibility(View.GONE);
				ProBarBuffer = new ProgressBar(VideoActivity.this);
				ProBarBuffer.setVisibility(View.VISIBLE);
				Start_play.setImageResource(R.drawable.start_play);
				mframe.addView(Start_play, pm2);
				// The start image and the spinner are both centred, and only one of them is
				// visible at a time.
				mframe.addView(ProBarBuffer, pm2);
				break;
			case 4:
				ProBarBuffer.setVisibility(View.GONE);
				Start_play.setVisibility(View.VISIBLE);
				// Readiness lets surface taps toggle the control bar.
				isprepare = true;
				Start_play.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Records that playback started, so finish() reports it to the caller.
						isPlay = true;
						mMediaPlayer.start();
						bIsReleased = false;
						Start_play.setVisibility(View.GONE);
						video_show.setVisibility(View.GONE);
						if (!have_add) {
							FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							pm.gravity = Gravity.BOTTOM;
							mframe.addView(video_contrlbar, pm);
							have_add = true;
						}
						Myhandler.sendEmptyMessage(2);
					}
				});
				break;
			// Hides the spinner and centres a text notice saying this device cannot play the
			// video.
			case 5:
				if (ProBarBuffer != null)
					ProBarBuffer.setVisibility(View.GONE);
				FrameLayout.LayoutParams fm = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				fm.gravity = Gravity.CENTER;
				cannotPlay = new TextView(VideoActivity.this);
				cannotPlay.setText("抱歉，该机型暂不支持本视频播放");
				mframe.addView(cannotPlay, fm);
				break;
			}
		}
	};

	private int currentPosition;

	/**
	 * Converts milliseconds to mm:ss and drops hours: 3725000 ms gives 3725 s, which is 62 min 5
	 * s, shown as 02:05.
	 */
	public String toTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * An id of "-1" means no detail request is made, so message 3 shows no wait dialog either.
	 */
	private void getVideoDetail() {
		if (id.equals("-1"))
			dismissWaitDialog();
		else
			QAAsyncHttp.getVideoDetail(VideoActivity.this, id,
					new QAAsyncHttp.OnAsyncHttpResult() {
						@Override
						public void onSuccess(int type, Object obj) {
							VideoJSONInfo answerInfo = (VideoJSONInfo) obj;
							// Appends to the list that the adapter shares, then closes the dialog
							// and binds or refreshes the list.
							questionList.addAll(answerInfo.objectList);
							dismissWaitDialog();
							MeasureCommentsLayout();
						}

						@Override
						public void onFailure(int type, Object obj) {
							// On failure the list stays empty and only the toast and dialog
							// dismissal happen.
							Common.showToastInfo(VideoActivity.this,
									R.string.network_is_not_work);
							dismissWaitDialog();
						}
					});
	}

	public void onClick(View v) {
		// Drops rapid repeat clicks and hides the keyboard before the base class handles the
		// click.
		if (Common.isFastClick()) {
			return;
		}
		Common.hideSoftInput(this);
		super.onClick(v);

	}

	private void MeasureCommentsLayout() {
		if (questionList.size() != 0) {
			// The adapter is created on the first non-empty result and only notified after that;
			// an empty result leaves the list unbound.
			if (mListAdapter == null) {
				mListAdapter = new VideoQuestiontListAdapter(this,
						questionList);
				mlistview.setAdapter(mListAdapter);
			} else {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	public void mMakeTextToast(String str, boolean isLong) {
		if (isLong == true) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	private void setWindowAnimation(int iAnimation) {
		Animation animation = AnimationUtils.loadAnimation(mContext, iAnimation);
		mMainView.startAnimation(animation);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the base class handle the result first, then gives CropUnit a chance to process
		// crop results.
		CropUnit.onActivityResult(this, requestCode, resultCode, data);
	}

	private boolean isPlay = false;

	public void finish() {
		// Only when the user started playback does the caller get RESULT_OK with the video id.
		if (isPlay) {
			Intent intent = new Intent();
			intent.putExtra("is_video_play", true);
			intent.putExtra("video_id", id);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	// 点击发送数据函数
	private void clickSendButton() {
		String sText = mEditTextAdd.getText().toString();
		// Goes ahead when there is text, a cropped image or a recording; otherwise it shows the
		// empty-input toast.
		if (!TextUtils.isEmpty(sText) || mHasBitmap || mHasRecord) {
			// 判断是否包含图片
			if (mHasBitmap) {
				// 获取截取后的图片文件路径
				String sBitmapName = CropUnit.saveCropResultBitmap(mBitmapCamera);
				if (!TextUtils.isEmpty(sBitmapName)) {
					new File(sBitmapName);
				}
			}
			// 判断是否包含音频
			if (mHasRecord && !TextUtils.isEmpty(mRecordFileName)) {
				new File(mRecordFileName);
			}
			TextUtils.isEmpty(sText);
		} else {
			Common.showToastInfo(mContext,
					R.string.input_content_is_empty);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and nulls it so that later null checks treat it as gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h) {
		Log.i(TAG, "Surface Changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.i(TAG, "Surface Changed");
		// Each new surface resets and re-prepares the player, and the prepared listener then seeks
		// back to currentPosition.
		playVideo(strVideoPath);

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.i(TAG, "Surface Destroyed");
		// Saves the position before pausing so that the next preparation continues from there.
		if (mMediaPlayer.isPlaying()) {
			currentPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		}
	}

	private static void showWaitDialog(Activity context) {
		if (context != null) {
			// Creates the shared dialog only when display is enabled and none exists; any existing
			// dialog is made non-cancelable, so it closes only through dismissWaitDialog.
			if (true == mDispDialog && null == mWaitDialog) {
				mWaitDialog = new WaitDialog(context);
				mWaitDialog
						.setMessage(R.string.data_loading_text);
				mWaitDialog.show();
			}

			if (null != mWaitDialog) {
				mWaitDialog.setCanceledOnTouchOutside(false);
				mWaitDialog.setCancelable(false);
			}
		}
	}

	// 关闭等待进程对话框
	private static void dismissWaitDialog() {
		if (null != mWaitDialog && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		// Clearing the reference lets the next showWaitDialog create a new dialog.
		mWaitDialog = null;
	}

}
