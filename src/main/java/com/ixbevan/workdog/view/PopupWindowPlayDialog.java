/*
 * Shows a bottom-up popup that plays an audio file, with a play button, an optional delete button,
 * a disabled progress bar and elapsed and total time labels. The constructor prepares a
 * MediaPlayer only to read the duration, then builds and shows the popup. Pressing play restarts
 * the file from the beginning and starts a Timer, whose ticks go through a Handler so the progress
 * updates run on the thread that built the dialog. Dismissing the popup stops the timer, releases
 * the player and tells the listener; delete reports the file name and then dismisses.
 */
package com.ixbevan.workdog.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbevan.workdog.utils.TransformationUtil;
import com.ixbevan.workdogvideo.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PopupWindowPlayDialog{
	
	
	/**
	 * The timer period in milliseconds, which is also the amount added to the elapsed time on each
	 * tick.
	 */
	private final int SEEK_BAR_PER_SEEK = 20; //进度条步进
	
	
	Activity mActivity =null;
	String mFileName=null;
	OnPlayDialogListener mPlayDialogListener=null;
	
	MediaPlayer mMediaPlayer=null;
	
	ImageButton mImgBtnPlay=null;
	ImageButton mImgBtnDelete=null;
	
	TextView mTxtViewCurrTime=null;
	TextView mTxtViewTotalTime=null;
	SeekBar mSeekBarTime=null;
	
	PopupWindow mPopupWindow=null;
	Timer mPlayTimer=null;
	
	boolean mIsPlaying=false;
	int mCurrentTime=0;
	int mDuration=0;
	
	public PopupWindowPlayDialog(Activity activity,String fileName,boolean canDelete,OnPlayDialogListener listener){
		mActivity=activity;
		mFileName=fileName;
		mPlayDialogListener=listener;
		
		mMediaPlayer=new MediaPlayer();
		try{
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// If prepare failed the duration is not valid; the handler only advances progress while
		// mDuration is above 0, so nothing divides by it.
		mDuration=mMediaPlayer.getDuration();
		

		View anchorView=activity.getWindow().getDecorView();

		
		View view=LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_play_in_popupwindow, null);
		mImgBtnPlay=(ImageButton)view.findViewById(R.id.imagebtn_play_record);
		mImgBtnPlay.setOnClickListener(mOnClickListener);
		mImgBtnDelete=(ImageButton)view.findViewById(R.id.imagebtn_delete_record);
		
		if(true==canDelete){
			mImgBtnDelete.setVisibility(View.VISIBLE);
			mImgBtnDelete.setOnClickListener(mOnClickListener);
		}else{
			mImgBtnDelete.setVisibility(View.INVISIBLE);
		}
		
		mTxtViewCurrTime=(TextView)view.findViewById(R.id.textview_current_time);
		mTxtViewCurrTime.setText(TransformationUtil.TransformTimeFormat(0));
		mTxtViewTotalTime=(TextView)view.findViewById(R.id.textview_total_time);
		mTxtViewTotalTime.setText(TransformationUtil.TransformTimeFormat(mDuration));
		mSeekBarTime=(SeekBar)view.findViewById(R.id.seekbar_play_record);
		// The bar shows a percentage from 0 to 100 and is disabled, so the user cannot seek.
		mSeekBarTime.setMax(100);
		mSeekBarTime.setProgress(0);
		mSeekBarTime.setClickable(false);
		mSeekBarTime.setEnabled(false);
		mSeekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		

		
		mPopupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setAnimationStyle(R.style.RecordPopupWindowAnimation);
		mPopupWindow.setOnDismissListener(mOnDismissListener);
		// The popup is created focusable and given a background drawable, so it can be dismissed
		// by touches outside it or the back key, which runs mOnDismissListener.
		mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		
		mIsPlaying=false;
	}
	
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.imagebtn_play_record:
				mImgBtnPlay.setBackgroundResource(R.drawable.btn_pause_record_small_selector);
				try{
					// Resetting and preparing again restarts playback from the start each time
					// play is pressed, and the elapsed counter is reset to match.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mFileName);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				}catch (Exception e) {
					e.printStackTrace();
					mImgBtnPlay.setBackgroundResource(R.drawable.btn_play_record_selector);
					// On failure the icon returns to play and the timer is not started.
					break;
				}
				mCurrentTime=0;
				mIsPlaying=true;
				
				// Only one timer exists at a time, so pressing play while playing restarts the
				// file without adding a second tick source.
				if(mPlayTimer==null){
					mPlayTimer=new Timer();
					mPlayTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, 0, SEEK_BAR_PER_SEEK);
				}
				break;
			case R.id.imagebtn_delete_record:
				if(null!=mPlayDialogListener){
					mPlayDialogListener.onDelete(mFileName);
				}
				// Dismissing also runs mOnDismissListener, so a delete reports onDelete and then
				// onDismiss.
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
			
			
		}
	};
	
	
	public interface OnPlayDialogListener{
		public void onDelete(String fileName);
		public void onDismiss();
	}
	
	
	private PopupWindow.OnDismissListener mOnDismissListener=new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// The timer is cancelled before the player is released, and mMediaPlayer is set to
			// null so a message still queued is ignored by the handler's null check.
			mIsPlaying=false;
			if(null!=mPlayTimer){
				mPlayTimer.cancel();
				mPlayTimer=null;
			}
			if(null!=mMediaPlayer){
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer=null;
			}
			if(null!=mPlayDialogListener){
				mPlayDialogListener.onDismiss();
			}
		}
	};
	
	
	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the dialog, which
	 * moves the TimerTask's ticks off the timer thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if((mIsPlaying==true)&&(null!=mMediaPlayer)&&(mDuration>0)){
				// Elapsed time is counted from ticks, not read from the player. For example, with
				// a 5000 ms duration, 125 ticks give 2500 ms and progress 2500*100/5000 = 50.
				mCurrentTime+=SEEK_BAR_PER_SEEK;
				
				long p=(mCurrentTime*100)/mDuration;
				if(100<p){
					p=100;
				}
				mSeekBarTime.setProgress((int)p);
				mTxtViewCurrTime.setText(TransformationUtil.TransformTimeFormat(mCurrentTime));
				// After the count passes the duration, the timer stops and the controls return to
				// their idle state, ready for another play.
				if(mDuration<mCurrentTime){
					mIsPlaying=false;
					mPlayTimer.cancel();
					mPlayTimer=null;
					mImgBtnPlay.setBackgroundResource(R.drawable.btn_play_record_selector);
					mTxtViewCurrTime.setText(TransformationUtil.TransformTimeFormat(0));
					mSeekBarTime.setProgress(0);
					mCurrentTime=0;
				}
			}
		};
	};
}
