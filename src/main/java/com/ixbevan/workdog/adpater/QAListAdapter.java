/*
 * List adapter over a caller's ArrayList that passes the building of each row to an
 * onGetViewInterface callback. The row count is the list size plus q_count, while getItem reads
 * the list at the position unchanged.
 */
package com.ixbevan.workdog.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class QAListAdapter extends BaseAdapter {
	private ArrayList<Object> mData = null;
	private onGetViewInterface mGetView = null;
	/**
	 * At -1 no position matches, so every row is enabled until setEnableItem sets 0 and disables
	 * the first row.
	 */
	private int enable_item = -1;
	private int q_count = 0;

	public QAListAdapter(Context context, ArrayList<Object> data,
			onGetViewInterface inter) {
		mData = data;
		mGetView = inter;
	}

	public void setData(ArrayList<Object> data) {
		mData = data;
	}

	public void setEnableItem() {
		enable_item = 0;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position == enable_item) {
			return false;
		}
		return super.isEnabled(position);
	}

	public void setQuestionCount(int count) {
		q_count = count;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows whatever q_count is; otherwise 10 items with q_count 2 give 12.
		return (mData == null) ? 0 : (mData.size() + q_count);
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mData != null) {
			obj = mData.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no callback, every row view is null.
		if (mGetView != null) {
			view = mGetView.getView(position, convertView, parent);
		}
		return view;
	}

	public interface onGetViewInterface {
		public View getView(int position, View convertView, ViewGroup parent);
	}

}
