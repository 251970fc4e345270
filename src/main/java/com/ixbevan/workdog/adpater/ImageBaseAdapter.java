/*
 * Base for list adapters that gives each subclass a new ImageDisplayer, created in its
 * constructor.
 */
package com.ixbevan.workdog.adpater;

import android.widget.BaseAdapter;

import com.ixbevan.workdog.view.ImageDisplayer;

public abstract class ImageBaseAdapter extends BaseAdapter {
	protected ImageDisplayer mImageDisplayer;

	public ImageBaseAdapter() {
		mImageDisplayer = new ImageDisplayer();
	}
}
