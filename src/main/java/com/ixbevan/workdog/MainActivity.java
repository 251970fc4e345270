/*
 * Lists videos from the server in a paged ListView, filtered by a grade and subject chosen in a
 * dialog fragment. getVideoData appends the next page when the last row is bound, and
 * getSelectVideoData restarts from page 0 after a filter choice and replaces the list. Both share
 * mCurPage, mHasNext, mLoading and mFilterCount, and a counter check drops replies sent under an
 * earlier filter. measureXueBaLayout builds the adapter on the first reply and afterwards only
 * refreshes it. Tapping a row opens VideoActivity for a result, and a played video's watch count
 * is then raised locally.
 */
package com.ixbevan.workdog;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.QAAsyncHttp;
import com.ixbevan.workdog.adpater.QAListAdapter;
import com.ixbevan.workdog.bean.ComJSONInfo;
import com.ixbevan.workdog.bean.VideoInfo;
import com.ixbevan.workdog.fragment.SelectSubjectForVideoFragment;
import com.ixbevan.workdog.view.MyCustomHorizontalButton;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page size sent with each request; also the minimum item count before reaching the last row
	 * can ask for another page.
	 */
	private final static int PER_PAGE = 10;
	/**
	 * Zero-based page index for the next request; it rises only after a successful reply and is
	 * reset to 0 by a filter change.
	 */
	private int mCurPage = 0;
    QAListAdapter mListAdapter;
    private ListView listView;
    private static final int EXIT_MSG = 0x10001;
    private ArrayList<Object> VideoList;
    /**
     * Server's more-pages flag from the last reply; a failure sets it false, which stops further
     * page loads until a new filter resets it.
     */
    private boolean mHasNext = true;
    /**
     * True while a page request is on its way, so binding the last row again sends no second one.
     */
    private boolean mLoading = false;
    /**
     * Counts filter reloads; a reply to a request sent under an earlier filter is dropped.
     */
    private int mFilterCount = 0;
    /**
     * Filter positions from the dialog; -1 means nothing chosen yet and, like 0, sends no grade or
     * subject restriction.
     */
    private int currentGradeIndex = -1;
    private int currentSubjectIndex = -1;
    /**
     * Keeps a second tap on the filter button from opening another dialog while one is showing;
     * cleared in onDialogDissmiss.
     */
    private boolean isSubjectDialogShowing = false;
    private SelectSubjectForVideoFragment mSubjectFilterDialogFragment;
    private MyCustomHorizontalButton mbtn_filter;
	/**
	 * Set by the first back press and cleared by EXIT_MSG 1500 ms later.
	 */
	private boolean isExit = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoList = new ArrayList<Object>();
		setContentView(R.layout.activity_main);
		listView = (ListView) findViewById(R.id.listview_video);
		findViewById(R.id.setting).setOnClickListener(this);
		ImageView imgView = (ImageView)findViewById(R.id.search_dog_anim_img);
		AnimationDrawable dogAnimation = (AnimationDrawable)imgView.getBackground();
		dogAnimation.start();
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, VideoSearchActivity.class));
			}
		});
		mbtn_filter = (MyCustomHorizontalButton)findViewById(R.id.mbtn_filter);
		mbtn_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSubjectDialogShowing == false){
					isSubjectDialogShowing = true;
					mSubjectFilterDialogFragment = SelectSubjectForVideoFragment.newInstance("test", currentGradeIndex, currentSubjectIndex, new SelectSubjectForVideoFragment.SelectSubjectListener() {
						@Override
						public void onSelectSubject(int gradeIndex, int subjectIndex) {
							// Records the choice, closes the dialog, then relabels the button and
							// reloads from page 0 with the new filter.
							currentGradeIndex = gradeIndex;
							currentSubjectIndex = subjectIndex;
							mSubjectFilterDialogFragment.dismiss();
							//此时应该根据year, subject从服务器获取新数据了
							setGrade(currentGradeIndex);
							getSelectVideoData();
						}
						@Override
						public void onDialogDissmiss() {
							isSubjectDialogShowing = false;
							Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_reverse);
					        mbtn_filter.startAnimation(animation);
						}
						// This variant only stores the indexes; it neither relabels the button nor
						// reloads the list.
						@Override
						public void onSelectSubject(boolean isRewarded,
								boolean isAnswered, int gradeIndex, int subjectIndex) {
							currentGradeIndex = gradeIndex;
							currentSubjectIndex = subjectIndex;
							
						}
					});
					mSubjectFilterDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate);
					final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							
						}
					});
					// Rotates the button as the dialog opens; onDialogDissmiss plays the reverse
					// rotation.
					mbtn_filter.startAnimation(animation);
					mSubjectFilterDialogFragment.show(ft, "dialog");
				}
			}
		});
		// Loads the first page with no filter, since both indexes start at -1.
		getVideoData();
	}
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(this, SettingAct.class));
			break;
		}
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initDatas() {
		
	}
	
    /**
     * Handles only EXIT_MSG, which ends the window for a second back press.
     */
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_MSG:
				isExit = false;
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only warns and starts the 1500 ms window; a second press inside
			// it calls finish and still passes the key to the superclass.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, R.string.confirm_exit_app, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(EXIT_MSG, 1500);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends the next page for the current filter. The guard makes it do nothing once the server
	 * reports no more pages or while a request is out, so repeated binds of the last row send a
	 * single request.
	 */
	private void getVideoData() {
		if(mHasNext && !mLoading){
			mLoading = true;
			// Snapshot of the filter counter; if getSelectVideoData runs before this reply
			// arrives, the counters differ and the reply is ignored without touching the list or
			// mLoading.
			final int filterCount = mFilterCount;
			// The first page passes true to setDispDialogAble; later pages pass false and show a
			// loading toast instead.
			if (mCurPage == 0) {
				QAAsyncHttp.setDispDialogAble(true);
			}else{
				QAAsyncHttp.setDispDialogAble(false);
				Toast.makeText(MainActivity.this, R.string.data_loading_text, Toast.LENGTH_SHORT).show();
			}
			int videoGrade = getVideoGrade(currentGradeIndex);
			// Subject index 0 and -1 both become -1; any other index is sent as is, so index 3
			// sends 3.
			int subjectId = (currentSubjectIndex == 0 || currentSubjectIndex == -1) ? -1: currentSubjectIndex;
			QAAsyncHttp.getVideos(MainActivity.this, PER_PAGE, mCurPage , videoGrade, subjectId , new QAAsyncHttp.OnAsyncHttpResult(){
	            public void onSuccess(int statusCode, Object object) {
	            	if(filterCount != mFilterCount) return;
	            	mLoading = false;
	            	ComJSONInfo info = (ComJSONInfo)object;
	            	mHasNext = info.bHasNext;
	            	// Appends to the same list the adapter holds, then creates or refreshes the
	            	// adapter before moving to the next page number.
	            	VideoList.addAll(info.objectList);
	            	measureXueBaLayout();
	        		mCurPage++;
	            }
	            public void onFailure(int statusCode, Object object) {
	            	if(filterCount != mFilterCount) return;
	            	mLoading = false;
	            	Toast.makeText(MainActivity.this, R.string.network_is_not_work, Toast.LENGTH_SHORT).show();
	            	// After a failure no more pages are requested for this filter.
	            	mHasNext = false;
	            }
	        });  
		}
	}
	
	// Maps the filter's grade index to the grade id used by the server
	private int getVideoGrade(int grade){
		// Index 0 and any index outside 1 to 3, including -1, give -1; index 2 gives 8 and index 3
		// gives 9.
		int videoGrade = -1;
		switch(grade){
		case 0:  videoGrade = -1;  break;
		case 1:  videoGrade = 1;   break;
		case 2:  videoGrade = 8;   break;
		case 3:  videoGrade = 9;   break;
		}
		return videoGrade;
	}
	
	/**
	 * Binds VideoList to the ListView. The first call creates the adapter over the same list
	 * object, so later addAll or clear calls appear through notifyDataSetChanged; every later call
	 * only refreshes.
	 */
	private void measureXueBaLayout(){
    	if(VideoList != null ){
    		if(mListAdapter == null){
    			final LayoutInflater inflater = LayoutInflater.from(this);
    			mListAdapter = new QAListAdapter(MainActivity.this, VideoList, new QAListAdapter.onGetViewInterface(){
    				public View getView(final int position, View convertView, ViewGroup parent){
                		// Reuses a recycled row view when one is given and fills each field from
                		// the VideoInfo at this position.
                		final VideoInfo videoInfo = (VideoInfo)mListAdapter.getItem(position);
    					if (convertView == null) {
    						convertView = inflater.inflate(R.layout.video_item_layout, null);
    					}
    					
                		ImageView imgViewAvatar = (ImageView)convertView.findViewById(R.id.imgview_video_item_avatar_id);
                		Common.putVideoAsyncCacheBitmap(MainActivity.this, imgViewAvatar, videoInfo.video_thumbnail);                    		
                		TextView txtview_video_item_title = (TextView)convertView.findViewById(R.id.txtview_video_item_title);
                		txtview_video_item_title.setText(videoInfo.title);
                		
                		TextView video_grade     = (TextView)convertView.findViewById(R.id.video_grade);
                		TextView video_subject   = (TextView)convertView.findViewById(R.id.video_subject);
                		TextView video_length    = (TextView)convertView.findViewById(R.id.video_length);
                		TextView video_watchtime = (TextView)convertView.findViewById(R.id.video_watchtime);
                		video_grade.setText(videoInfo.grade);
                		video_subject.setText(videoInfo.subject);
                		video_watchtime.setText(videoInfo.video_count);
                		// Formats seconds as minutes and two-digit seconds: for 125, 125%60 gives
                		// 5, padded to 05, and 125/60 gives 2, so the label reads 2:05.
                		String sec = String.valueOf(videoInfo.duration%60);
                		if(sec.length() == 1){
                			sec = "0"+sec;
                		}
                		String lengthStr = String.valueOf(videoInfo.duration/60)+":"+sec;
                		video_length.setText(lengthStr);
                		
                		int iCount = mListAdapter.getCount();
                		//因为当前页大小为PER_PAGE,position从0开始计数，所以这里条件有+1
                		if (iCount <= position + 1 && PER_PAGE <= iCount) {
                			getVideoData();
                		}
    					return convertView;
    				}
                });			
    			listView.setAdapter(mListAdapter);
    			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    					// Ignores taps that Common.isFastClick reports as too quick.
    					if(!Common.isFastClick()){
    						VideoInfo videoInfo = (VideoInfo)mListAdapter.getItem(position);
    						Intent intent = new Intent(MainActivity.this, VideoActivity.class);
    						// Replaces the last four characters with .mp4, so a URL ending in .flv
    						// ends in .mp4 instead; the stored VideoInfo is changed, so later taps
    						// send the new URL.
    						if(videoInfo.video_url.contains(".flv")){
    							videoInfo.video_url = videoInfo.video_url.substring(0,videoInfo.video_url.length()-4) + ".mp4";
    						}
    						intent.putExtra("url",   videoInfo.video_url);
    						intent.putExtra("id",    videoInfo.id);
    						intent.putExtra("title", videoInfo.title);
    						intent.putExtra("thumb", videoInfo.video_pic);
    						intent.putExtra("duration", videoInfo.duration);
    						Log.d("video", "videoInfo.duration=="+videoInfo.duration);
    						// Started for a result so onActivityResult can update the watch count
    						// shown for this item.
    						startActivityForResult(intent, 1);
    	                }
    				}
    			});
    		}else{
    			mListAdapter.notifyDataSetChanged();  
    		}
    	}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the player reports playback, the first item with the matching id has its count
		// string parsed, raised by one and stored back, so 41 becomes 42, and the list is redrawn.
		if(RESULT_OK == resultCode){
			boolean isPlay = data.getBooleanExtra("is_video_play", false);
			if(isPlay){
				String videoId = data.getStringExtra("video_id");
				//重新加载视频次数
				for(int i = 0; i < VideoList.size(); i++){
					VideoInfo temp = (VideoInfo)VideoList.get(i);
					if(temp.id.equals(videoId)){
						temp.video_count = (Integer.parseInt(temp.video_count)+1) + "";
						mListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Starts over from page 0 for the current filter and replaces the list on success. Raising
	 * mFilterCount makes any reply still pending from getVideoData or an earlier filter be
	 * dropped, and setting mLoading first keeps scrolling from sending a page request meanwhile.
	 */
	private void getSelectVideoData() {
    	mCurPage = 0;
    	mHasNext = true;
    	mLoading = true;
    	final int filterCount = ++mFilterCount;
		if(mHasNext){
			if (mCurPage == 0) {
				QAAsyncHttp.setDispDialogAble(true);
			}else{
				QAAsyncHttp.setDispDialogAble(false);
				Toast.makeText(MainActivity.this, R.string.data_loading_text, Toast.LENGTH_SHORT).show();
			}
			int videoGrade = getVideoGrade(currentGradeIndex);
			int subjectId = (currentSubjectIndex == 0 || currentSubjectIndex == -1) ? -1 : currentSubjectIndex;
			QAAsyncHttp.getVideos(MainActivity.this, PER_PAGE, mCurPage , videoGrade, subjectId , new QAAsyncHttp.OnAsyncHttpResult(){
	            public void onSuccess(int statusCode, Object object) {
	            	if(filterCount != mFilterCount) return;
	            	mLoading = false;
	            	// Old items are cleared only once the new first page arrives, so on failure
	            	// the previous results stay shown.
	            	VideoList.clear();
	            	ComJSONInfo info = (ComJSONInfo)object;
	            	mHasNext = info.bHasNext;
	            	VideoList.addAll(info.objectList);
	            	measureXueBaLayout();
	        		mCurPage++;
	            }
	            public void onFailure(int statusCode, Object object) {
	            	if(filterCount != mFilterCount) return;
	            	mLoading = false;
	            	Toast.makeText(MainActivity.this, R.string.network_is_not_work, Toast.LENGTH_SHORT).show();
	            	mHasNext = false;
	            }
	        });  
		}
    }
	
	/**
	 * Grade index 0 to 3 picks the label prefix; any other value leaves the button text unchanged.
	 */
	private void setGrade(int grade){
		if(mbtn_filter != null){
			if(grade == 0){
				mbtn_filter.setTextValue(getNianJiKeMu("全部"));
			}else if(grade == 1){
				mbtn_filter.setTextValue(getNianJiKeMu("小学"));
			}else if(grade == 2){
				mbtn_filter.setTextValue(getNianJiKeMu("初中"));
			}else if(grade == 3){
				mbtn_filter.setTextValue(getNianJiKeMu("高中"));
			}
		}
	}
	
	/**
	 * Appends a subject word to the given prefix; -1 and 0 both append the same generic word, and
	 * indexes outside -1 to 9 return null.
	 */
	public String getNianJiKeMu(String nianji){
		String name = null;
		if(currentSubjectIndex == -1){
			name = nianji+"视频";
		}else if(currentSubjectIndex == 0){
			name = nianji+"视频";
		}else if(currentSubjectIndex == 1){
			name = nianji+"语文";
		}else if(currentSubjectIndex == 2){
			name = nianji+"数学";
		}else if(currentSubjectIndex == 3){
			name = nianji+"英语";
		}else if(currentSubjectIndex == 4){
			name = nianji+"历史";
		}else if(currentSubjectIndex == 5){
			name = nianji+"地理";
		}else if(currentSubjectIndex == 6){
			name = nianji+"政治";
		}else if(currentSubjectIndex == 7){
			name = nianji+"生物";
		}else if(currentSubjectIndex == 8){
			name = nianji+"物理";
		}else if(currentSubjectIndex == 9){
			name = nianji+"化学";
		}
		return name;
	}
	
	@Override
	public void onResume() {
		// Redraws the rows on return to this screen, provided the list already has items.
		if(mListAdapter!=null&&mListAdapter.getCount()>0){
			mListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
