/*
 * Shows Example entries as numbered question rows and skips a set number of leading entries in the
 * data list. setQuestionCount sets that offset, and getCount and getItem both apply it, so
 * position 0 maps to mData index q_count. getView inflates a row only when there is no view to
 * recycle and keeps its two text views in a ViewHolder stored as the view's tag.
 */
package com.ixbevan.workdog.adpater;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdogvideo.R;

import java.util.ArrayList;

public class VideoQuestiontListAdapter extends BaseAdapter {
	private ArrayList<Object> mData = null;
	/**
	 * At -1 every row is enabled; setEnableItem makes isEnabled return false for position 0.
	 */
	private int enable_item = -1;
	private Context context;
	/**
	 * Starts at 0, so no entries are skipped until setQuestionCount is called.
	 */
	private int q_count = 0;

	public VideoQuestiontListAdapter(Context context, ArrayList<Object> mData) {
		this.context = context;
		this.mData = mData;
	}

	public void setEnableItem() {
		enable_item = 0;
	}

	public void setQuestionCount(int count) {
		// Stored one higher than count; that many leading entries are skipped, so with count 2,
		// position 0 reads mData index 3.
		q_count = count + 1;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position == enable_item) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public int getCount() {
		// With 8 entries and setQuestionCount(2), q_count is 3, so this gives 5 rows that read
		// indexes 3 to 7.
		return (mData.size() - q_count);
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mData != null) {
			int idx = position + q_count;
			Log.d("wzj", "getItem==" + idx);
			obj = mData.get(idx);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder = null;
         // A new row is inflated once and its views are looked up once; recycled rows take them
         // back from the tag.
         if (convertView == null) {
        	 holder = new ViewHolder(); 
        	 convertView = LayoutInflater.from(context).inflate(R.layout.video_question_item, null);
        	 holder.Num = (TextView) convertView.findViewById(R.id.num);
        	 holder.question_txt = (TextView) convertView.findViewById(R.id.question_txt);
        	 convertView.setTag(holder);
         }else{
        	 holder = (ViewHolder) convertView.getTag();
         }
         // The label counts from 1 by position, whatever the offset, and the question text is
         // parsed as HTML before it is shown.
         Example e = (Example) getItem(position);
         holder.Num.setText("例题"+ (position+1));
         holder.question_txt.setText(Html.fromHtml(e.question));
		return convertView;
	}
	
	/**
	 * Holds a row's two text views so they are not looked up again each time the row is reused.
	 */
	private class ViewHolder{
		TextView Num;
		TextView question_txt;
	}


}
