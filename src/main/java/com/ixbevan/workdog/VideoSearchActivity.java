/*
 * Runs a paged keyword search for videos and shows the results in a list. The search button or the
 * Enter key resets the paging state, increments mSearchCount, clears video_searchList and calls
 * getVideoSearch. getVideoSearch asks QAAsyncHttp for PER_PAGE items of page mCurPage, and on
 * success it appends them and calls measureXueBaLayout, which builds the adapter once and later
 * only notifies it. Drawing the last row requests the next page, while mHasNext, mLoading and
 * mSearchCount stop extra or stale requests. Tapping a row opens VideoActivity with that video's
 * url and id.
 */
package com.ixbevan.workdog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.QAAsyncHttp;
import com.ixbevan.workdog.adpater.QAListAdapter;
import com.ixbevan.workdog.bean.ComJSONInfo;
import com.ixbevan.workdog.bean.VideoInfo;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoSearchActivity extends Activity {
    /**
     * Mirrors the field's text after every change; the clear button shows only while it is
     * non-empty.
     */
    private String inputStr;
    /**
     * Zero-based index of the next page to request; it moves forward only after a reply that has
     * results.
     */
    private int mCurPage = 0;
    /**
     * Taken from each reply's bHasNext; once false, getVideoSearch sends nothing until a new
     * search sets it back to true.
     */
    private boolean mHasNext = true;
    /**
     * True while a page request is on its way, so drawing the last row again sends no second one.
     */
    private boolean mLoading = false;
    /**
     * Counts searches; a reply to a request of an earlier search is dropped.
     */
    private int mSearchCount = 0;
    /**
     * Page size sent with each request, and also the smallest list count at which reaching the
     * last row loads more.
     */
    private final int PER_PAGE = 10; /* 每页数据 */
    
    /**
     * Keyword of the current search; later pages reuse it, so editing the field changes nothing
     * until a new search starts.
     */
    private String Search_string;
    /**
     * The adapter is given this same list object, so clear and addAll here change the rows it
     * shows.
     */
    private ArrayList<Object> video_searchList = new ArrayList<Object>();
    
    private QAListAdapter mListAdapter = null;
    private ListView listView;
    private TextView search_not_found;
    private EditText search_txtview;

	ImageView mUserClearView = null;
    ImageView mSearch_btn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videosearch_main);

		listView = (ListView) findViewById(R.id.search_list);
		search_txtview = (EditText) findViewById(R.id.search_txtview);
		search_not_found = (TextView) findViewById(R.id.search_not_found);
	    mUserClearView = (ImageView) findViewById(R.id.imgview_clear);
	    mSearch_btn = (ImageView) findViewById(R.id.imgview_search);
	    mUserClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires afterTextChanged, which hides and disables this button again.
                inputStr = "";
                search_txtview.setText("");
            }
        }); 
	    
	    
	    search_txtview.addTextChangedListener(new TextWatcher(){
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    		}
	    	@Override
	    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    	}
 	    	@Override
	    	public void afterTextChanged(Editable s) {
 	    	    // inputStr must be set before checkClearButtonState reads it.
 	    	    inputStr = s.toString();
                checkClearButtonState();
 	    	}
	    });
 
	
	    mSearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Search_string = search_txtview.getText().toString();
				// Empty input shows a toast and leaves the current results and paging as they are.
				if (Search_string != null && !StringUtils.isEmpty(Search_string)) {
					// Resets paging and the loading flag and bumps mSearchCount before clearing,
					// so replies still pending for the old keyword are ignored and page 0 is
					// fetched.
					mHasNext = true;
					mCurPage = 0;
					mLoading = false;
					mSearchCount++;
					video_searchList.clear();
                     
					getVideoSearch(Search_string);
				} else {
					Common.showToastInfo(VideoSearchActivity.this,R.string.input_content_is_empty);
				}
            }
        }); 
	    
	    
	    search_txtview.setOnKeyListener(new View.OnKeyListener()
	      {
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	          // Only the release of Enter starts a search, and that event is reported as handled;
	          // every other key event returns false and is handled as usual.
	          if ((keyCode == KeyEvent.KEYCODE_ENTER) && 
	            (event.getAction() == KeyEvent.ACTION_UP))
	          {
	        	Search_string = search_txtview.getText().toString();
				if (Search_string != null
						&& !StringUtils.isEmpty(Search_string)) {
					// Same reset as the search button, for the same reasons.
					mHasNext = true;
					mCurPage = 0;
					mLoading = false;
					mSearchCount++;
					video_searchList.clear();
                	getVideoSearch(Search_string);
				} else {
					Common.showToastInfo(VideoSearchActivity.this,
							R.string.input_content_is_empty);
				}
	            return true;
	          }
	          return false;
	        }
	      });
	    
	    
	    // Hides the soft keyboard before finishing.
	    ImageButton imgbtn_my_xxxx_backbar_id = (ImageButton) findViewById(R.id.imgbtn_my_xxxx_backbar_id);
		imgbtn_my_xxxx_backbar_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Common.hideSoftInput(VideoSearchActivity.this);
				finish();
			}
		});

		
		// Opens the soft keyboard on the search field once, 1000 ms after creation, from the
		// Timer's own thread, which then ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_txtview
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_txtview, 0);
				timer.cancel();
			}
		}, 1000);
	}
	
	 /**
	  * Needs inputStr to be non-null; it is set by the text watcher before this runs.
	  */
	 private void checkClearButtonState()
	  {
	    if (inputStr.length() <= 0)
	    {
	      mUserClearView.setVisibility(View.INVISIBLE);
	      mUserClearView.setEnabled(false);
	    }
	    else
	    {
	      mUserClearView.setVisibility(View.VISIBLE);
	      mUserClearView.setEnabled(true);
	    }
	  }
	
	/**
	 * Hides the keyboard on every call, even when the guard below sends no request.
	 */
	private void getVideoSearch(final String keyword) {
		Common.hideSoftInput(this);

		if (mHasNext && !mLoading) {
			mLoading = true;
			// Snapshot of the search counter; the callbacks compare it with mSearchCount to spot
			// replies from an older search.
			final int searchCount = mSearchCount;
			// Only page 0 of a search calls setDispDialogAble(true); later pages leave that flag
			// as it is.
			if (mCurPage == 0) {
				QAAsyncHttp.setDispDialogAble(true);
			}

			QAAsyncHttp.getVideoSearchListInfo(this, keyword,PER_PAGE , mCurPage,
					new QAAsyncHttp.OnAsyncHttpResult() {

						@Override
						public void onSuccess(int code, Object object) {
							// A stale reply returns without touching mLoading, which the newer
							// search has already reset.
							if (searchCount != mSearchCount) return;
							mLoading = false;
							ComJSONInfo jsonInfo = (ComJSONInfo) object;
							Log.d("wzj","count=="+jsonInfo.iCount);
							// Any reply with iCount 0, including one for a later page, hides the
							// list and shows the not-found text, and mHasNext and mCurPage stay
							// unchanged.
							if (jsonInfo.iCount == 0) {
								listView.setVisibility(View.GONE);
								search_not_found.setVisibility(View.VISIBLE);
							} else {
								listView.setVisibility(View.VISIBLE);
								search_not_found.setVisibility(View.GONE);
								// Order matters: rows are appended, the adapter is refreshed, then
								// the page advances, so a success on page 0 leaves mCurPage at 1.
								mHasNext = jsonInfo.bHasNext;
								video_searchList.addAll(jsonInfo.objectList);
								measureXueBaLayout();
								mCurPage++;
							}
						}

						@Override
						public void onFailure(int code, Object object) {
							if (searchCount != mSearchCount) return;
							// A failure clears mLoading but keeps mCurPage, so the next trigger
							// requests the same page again.
							mLoading = false;
							Common.showToastInfo(VideoSearchActivity.this,R.string.network_is_not_work);

						}

					});

		}

	}
	
	
	/**
	 * Does nothing while the list is empty; the first call creates the adapter and the row click
	 * handler, and later calls only notify it.
	 */
	private void measureXueBaLayout() {
		if (video_searchList == null || video_searchList.size() == 0) {
			return;
		}

		if (mListAdapter == null) {
			final LayoutInflater inflater = LayoutInflater.from(this);
			mListAdapter = new QAListAdapter(this, video_searchList,new QAListAdapter.onGetViewInterface() {
						public View getView(int position, View convertView,ViewGroup parent) {
							// Builds each row from the VideoInfo at that position, reusing
							// convertView when the list passes one in.
							final VideoInfo videoInfo = (VideoInfo) mListAdapter.getItem(position);
							if (convertView == null) {
								convertView = inflater.inflate(R.layout.video_item_layout,null);
							}
							ImageView imgViewAvatar = (ImageView) convertView.findViewById(R.id.imgview_video_item_avatar_id);
							Common.putVideoAsyncCacheBitmap(VideoSearchActivity.this,imgViewAvatar, videoInfo.video_thumbnail);
							
							TextView txtview_video_item_title = (TextView) convertView.findViewById(R.id.txtview_video_item_title);
							txtview_video_item_title.setText(videoInfo.title);
							
							TextView video_grade = (TextView) convertView.findViewById(R.id.video_grade);
							TextView video_subject = (TextView) convertView.findViewById(R.id.video_subject);
							TextView video_length = (TextView) convertView.findViewById(R.id.video_length);
							TextView video_watchtime = (TextView) convertView.findViewById(R.id.video_watchtime);
							video_watchtime.setText(videoInfo.video_count);
							video_grade.setText(videoInfo.grade);
							video_subject.setText(videoInfo.subject);
							// Minutes and zero-padded seconds: a duration of 125 shows as "2:05".
							String len = String.valueOf(videoInfo.duration/60) +":" + String.format("%02d", videoInfo.duration%60);
							video_length.setText(len);

							// With 10 items, drawing position 9 gives 10 <= 10 and 10 <= 10, so
							// the next page is requested; with 7 items no further page is
							// requested.
							int iCount = mListAdapter.getCount();
							if (iCount <= position + 1&& PER_PAGE <= iCount) {
								// The mHasNext and mLoading guards in getVideoSearch stop this
								// from sending more than one request while the last row is
								// redrawn.
								getVideoSearch(Search_string);
							}

							return convertView;
						}
					});
			listView.setAdapter(mListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Passes the chosen video's url and id as extras to VideoActivity.
					VideoInfo videoItem = (VideoInfo) mListAdapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(VideoSearchActivity.this,VideoActivity.class);
					intent.putExtra("url",videoItem.video_url );
					intent.putExtra("id",videoItem.id);
					startActivity(intent);
				}
			});

		} else {
		// Later pages grow the same list object, so a change notice is enough to show the new
		// rows.
		mListAdapter.notifyDataSetChanged();
		}

	}
}
