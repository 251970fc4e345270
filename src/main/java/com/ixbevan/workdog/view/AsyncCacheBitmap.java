/*
 * Loads images by URL through a Volley ImageLoader backed by BitmapCache and places them into
 * ImageViews. Each variant chooses the size limit passed to the loader, the view tag it checks and
 * how the bitmap is shaped before display. Most view variants show the result only while the
 * view's tag still equals the requested URL, which stops a reused list row from showing an image
 * it asked for earlier, so the tag must be set to the URL before calling. A static wait dialog,
 * shared by all instances, is shown and dismissed through two static methods.
 */
package com.ixbevan.workdog.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;

@SuppressLint("NewApi") public class AsyncCacheBitmap
{

	/**
	 * Static, so one dialog exists across all instances and activities; dismissWaitDialog clears
	 * it.
	 */
	private static WaitDialog mWaitDialog = null;
	private RequestQueue mRequestQueue = null;
	private ImageLoader mImageLoader = null;
	/**
	 * When false, showWaitDialog creates no dialog but still updates one that already exists.
	 */
	private static boolean mDispDialog = true;
	
	/**
	 * Maximum sizes in pixels, read from dimension resources in the constructor and passed to the
	 * loader for head and subject images.
	 */
	private int mHeadMaxWidth = 0;
	private int mHeadMaxHeight = 0;
	private int mSubjectMaxWidth = 0;
	private int mSubjectMaxHeight = 0;

	/**
	 * getDimension returns pixels as a float, and the cast drops the fraction. Each instance
	 * creates its own RequestQueue and its own BitmapCache.
	 */
	public AsyncCacheBitmap(Context context)
	{
	    
	    Resources res = context.getResources();
		mHeadMaxWidth = (int)res.getDimension(R.dimen.image_cache_head_width);
		mHeadMaxHeight = (int)res.getDimension(R.dimen.image_cache_head_height);
		mSubjectMaxWidth = (int)res.getDimension(R.dimen.image_cache_subject_width);
		mSubjectMaxHeight = (int)res.getDimension(R.dimen.image_cache_subject_height);
		
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}
	
	public interface onAsyncCacheBitmapListener
	{
		public void onCacheBitmap(Bitmap newBitmap);
	}

	/**
	 * Does nothing for a null activity. A dialog is created and shown only when none exists, so
	 * repeated calls do not stack dialogs. The cancel settings are applied again on every call:
	 * the back key can cancel the dialog, but a touch outside cannot.
	 */
	public static void showWaitDialog(Activity activity)
	{
		if( null != activity )
		{
			if( mDispDialog )
			{
				if( null == mWaitDialog )
				{
					mWaitDialog = new WaitDialog(activity);
					mWaitDialog.setMessage(R.string.data_loading_text);
					mWaitDialog.show();
				}
			}
			if( null != mWaitDialog )
			{
				mWaitDialog.setCanceledOnTouchOutside(false);
				mWaitDialog.setCancelable(true);
			}
		}
	}

	public static void dismissWaitDialog()
	{
		if( null != mWaitDialog && mWaitDialog.isShowing())
		{
			mWaitDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showWaitDialog builds a new
		// dialog.
		mWaitDialog = null;
	}
	
	/**
	 * Loads a head-sized image and shows it only while the view's tag_avatar tag equals imgUrl.
	 * iDefaultRes and iErrorRes are handed to the listener factory together with the view.
	 */
	public void setVideoAsyncCacheBitmap(Activity activity,final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Object obj = imgView.getTag(R.id.tag_avatar);
						if( null != obj && obj.equals(imgUrl))
						{
							imgView.setBackgroundResource(0);
							imgView.setImageBitmap(newBitmap);
						}
					}
				});
		mImageLoader.get(imgUrl, iml, mHeadMaxWidth, mHeadMaxHeight);
	}

	public void setAsyncCacheBitmap(final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Object obj = imgView.getTag(R.id.tag_avatar);
						if( null != obj && obj.equals(imgUrl))
						{
							imgView.setBackgroundResource(0);
							imgView.setImageBitmap(newBitmap);
						}
					}
				});
		mImageLoader.get(imgUrl, iml, mHeadMaxWidth, mHeadMaxHeight);
	}
	
	/**
	 * Enlarges every loaded bitmap 6.3 times in both directions, so a 20x20 result becomes about
	 * 126x126. Unlike the other view variants it checks no tag, so a late response is set on the
	 * view whatever the view shows now.
	 */
	public void setAsyncCacheBitmapSize(final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Matrix matrix = new Matrix(); 
						matrix.postScale(6.3f,6.3f);
						Bitmap resizeBmp = Bitmap.createBitmap(newBitmap,0,0,newBitmap.getWidth(),newBitmap.getHeight(),matrix,false); 
						imgView.setImageBitmap(resizeBmp);
					}
				});
		mImageLoader.get(imgUrl, iml, mHeadMaxWidth, mHeadMaxHeight);
	}
	
	/**
	 * Uses the same tag_avatar check, but the bitmap passes through Common.toRoundBitmap before
	 * display.
	 */
	public void setHeadAsyncCacheBitmap(final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Object obj = imgView.getTag(R.id.tag_avatar);
						if( null != obj && obj.equals(imgUrl))
						{
							Bitmap bitmap = Common.toRoundBitmap(newBitmap);
							imgView.setBackgroundResource(0);
							imgView.setImageBitmap(bitmap);
						}
					}
				});
		mImageLoader.get(imgUrl, iml, mHeadMaxWidth, mHeadMaxHeight);
	}
	
	/**
	 * Checks tag_subject instead of tag_avatar and passes the subject size limits to the loader.
	 */
	public void setSubjectAsyncCacheBitmap(final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Object obj = imgView.getTag(R.id.tag_subject);
						if( null != obj && obj.equals(imgUrl))
						{
							imgView.setBackgroundResource(0);
							imgView.setImageBitmap(newBitmap);
						}
					}
				});

		mImageLoader.get(imgUrl, iml, mSubjectMaxWidth, mSubjectMaxHeight);
	}
	
	/**
	 * Compares against the plain getTag value and passes no size limit to the loader.
	 */
	public void setNormalAsyncCacheBitmap(final ImageView imgView, final String imgUrl, final int iDefaultRes, final int iErrorRes)
	{
		ImageLoader.ImageListener iml = ImageLoader.getImageListener(
				imgView, iDefaultRes, iErrorRes, new ImageLoader.OnBitmapListener()
				{
					@Override
					public void responseBitmap(Bitmap newBitmap)
					{
						Object obj = imgView.getTag();
						if( null != obj && obj.equals(imgUrl))
						{
							imgView.setBackgroundResource(0);
							imgView.setImageBitmap(newBitmap);
						}
					}
				});
		mImageLoader.get(imgUrl, iml);
	}

	/**
	 * Delivers the bitmap to a callback instead of a view. Volley's ImageLoader calls onResponse
	 * at once with isImmediate true, and the bitmap is null at that point when nothing is cached.
	 * onCacheBitmap can therefore receive null before the real bitmap, and an error also yields
	 * null.
	 */
	public void setNormalAsyncCacheBitmap(String imgUrl, final onAsyncCacheBitmapListener onListener)
	{
		ImageLoader.ImageListener iml = new ImageLoader.ImageListener()
		{
			
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
			{
				if( null != onListener )
				{
					Bitmap newBitmap = (null == response) ? null : response.getBitmap();
					onListener.onCacheBitmap(newBitmap);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if( null != onListener )
				{
					onListener.onCacheBitmap(null);
				}
			}
		};
		mImageLoader.get(imgUrl, iml);
	}
}
