/*
 * Keeps the state of one pick-and-crop flow in static fields. It builds the camera or gallery
 * Intent, records the source image path when a gallery result comes back, stores a resized copy of
 * a cropped bitmap, writes a bitmap as a JPEG into the engine's app directory, and passes that
 * JPEG path to EngineOCR. All state is static, so there is one flow per process, and each call
 * overwrites what the previous one stored. getRecognize reads whatever path saveCropResultBitmap
 * stored last, so a save has to come before it.
 */
package com.ixbevan.workdog.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.software.malataedu.homeworkdog.engine.EngineFile;
import com.software.malataedu.homeworkdog.engine.EngineOCR;

import java.io.File;
import java.io.FileOutputStream;

public class CropUnit
{
    
	public static final String EXTRA_IMAGE_PATH = "image_path";
	public static final String EXTRA_CROP_PATH = "crop_path";
	public static final String EXTRA_CROP_TYPE = "crop_type";
	
	/**
	 * Crop types that setCropResultBitmap switches on: HEAD and SUBJECT are resized, while any
	 * other value, RECOGNIZE included, keeps the full size.
	 */
	public static final int    CROP_TYPE_HEAD = 0x0001;
	public static final int    CROP_TYPE_SUBJECT = 0x0002;
	public static final int    CROP_TYPE_RECOGNIZE = 0x0003;
	
    /**
     * Request codes compared with requestCode in onActivityResult, which acts only on
     * REQUEST_TYPE_GALLERY and REQUEST_TYPE_GALLERY_SEARCH and ignores every other code.
     */
    public static final int    REQUEST_TYPE_CAMERA = 0x2001;
    public static final int    REQUEST_TYPE_GALLERY = 0x2002;
    public static final int    REQUEST_TYPE_CROP = 0x2003;
    public static final int    REQUEST_TYPE_TUYA = 0x2004;
    
    public static final int    REQUEST_TYPE_CAMERA_T = 0x4001;
    public static final int    REQUEST_TYPE_GALLERY_T = 0x4002;
    public static final int    REQUEST_TYPE_CROP_T = 0x4003;

    public static final int    REQUEST_TYPE_CAMERA_SEARCH = 0x3001;
    public static final int    REQUEST_TYPE_GALLERY_SEARCH = 0x3002;
    public static final int    REQUEST_TYPE_CROP_SEARCH = 0x3003;

    /**
     * Pixel limits used by setCropResultBitmap: each side of a head must stay below 160, and a
     * subject must fit within 960 by 1280.
     */
    private static final int   CROP_HEAD_SIZE = 160;
    private static final int   CROP_SUBJECT_MAX_WIDTH = 960;
    private static final int   CROP_SUBJECT_MAX_HEIGHT = 1280;
    
	/**
	 * Path of the image to crop. getPhotoByCamera sets it to the capture target, and
	 * onActivityResult replaces it with the gallery file path, or with an empty string when that
	 * lookup fails.
	 */
	private static String mCropSrcName = "";
	/**
	 * Set by saveCropResultBitmap before it writes, so it holds the result path even when the save
	 * fails and returns null.
	 */
	private static String mCropResultName = "";
	/**
	 * Owned by this class: storing a new result recycles the previous bitmap.
	 */
	private static Bitmap mCropResultBitmap = null;
	/**
	 * Returns a capture Intent that writes the photo to test.jpg in the engine's app directory.
	 * The file name is appended to that path with no separator added. mCropSrcName is set here
	 * because onActivityResult does not handle the camera codes.
	 */
	public static Intent getPhotoByCamera(Activity activity)
	{
		Intent intent = new Intent();
		byte[] app_path = EngineFile.getEngineType(EngineFile.ENGINE_TYPE_APPPATH, null);
		// new String decodes the path bytes with the platform default charset.
		mCropSrcName = new String(app_path) + "test.jpg";
		
	    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    File file = new File(mCropSrcName);
	    Uri uri = Uri.fromFile(file);
	    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * Returns a pick Intent over external image media; the chosen item's content Uri comes back
	 * through onActivityResult.
	 */
	public static Intent getPhotoByGallery(Activity activity)
	{
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_PICK);
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
	
	public static String getCropResuleName()
	{
		return mCropResultName;
	}
	
	/**
	 * Stores a resized copy of newBitmap according to the crop type. A null bitmap leaves the
	 * previous result in place. The previous result is recycled first, so any reference obtained
	 * earlier from getCropResultBitmap cannot be used after this call.
	 */
	public static void setCropResultBitmap(Bitmap newBitmap, int iCropType)
	{
		if( null != newBitmap )
		{
			int iWidth = newBitmap.getWidth();
			int iHeight = newBitmap.getHeight();
			if( null != mCropResultBitmap )
			{
				mCropResultBitmap.recycle();
				mCropResultBitmap = null;
			}

			if( CROP_TYPE_HEAD == iCropType || CROP_TYPE_SUBJECT == iCropType )
			{
				if( CROP_TYPE_HEAD == iCropType )
				{
					// Each side is capped at 159 on its own, so 320x100 becomes 159x100 and
					// 400x300 becomes 159x159; smaller heads keep their size.
					if( CROP_HEAD_SIZE <= iWidth )
					{
						iWidth = CROP_HEAD_SIZE - 1;
					}
					if( CROP_HEAD_SIZE <= iHeight )
					{
						iHeight = CROP_HEAD_SIZE - 1;
					}
					mCropResultBitmap = Bitmap.createScaledBitmap(newBitmap, iWidth, iHeight, false);
				}
				else
				{
					if( CROP_SUBJECT_MAX_WIDTH >= iWidth && CROP_SUBJECT_MAX_HEIGHT >= iHeight )
					{
						mCropResultBitmap = Bitmap.createBitmap(newBitmap, 0, 0, iWidth, iHeight);
					}
					else
					{
						// Takes the smaller of the two ratios so both sides fit. For 2000x1600 the
						// ratios are 0.48 and 0.8, the scale is 0.48, and the result is 960x768. A
						// 1920x1280 image exceeds only in width, so the scale is 0.5 and the
						// result is 960x640.
						float fScale = 1.0f;
						float fHorScale = CROP_SUBJECT_MAX_WIDTH / (float)iWidth;
						float fVerScale = CROP_SUBJECT_MAX_HEIGHT / (float)iHeight;

						if( CROP_SUBJECT_MAX_WIDTH < iWidth && CROP_SUBJECT_MAX_HEIGHT < iHeight )
						{
							if( fHorScale >= fVerScale )
							{
								fScale = fVerScale;
							}
							else
							{
								fScale = fHorScale;
							}
						}
						else if( CROP_SUBJECT_MAX_WIDTH < iWidth )
						{
							fScale = fHorScale;
						}
						else if( CROP_SUBJECT_MAX_HEIGHT < iHeight )
						{
							fScale = fVerScale;
						}
						// The int casts round down, so a scaled side never exceeds its limit.
						mCropResultBitmap = Bitmap.createScaledBitmap(newBitmap, (int)(fScale * iWidth), 
								(int)(fScale * iHeight), false);
					}
				}
			}
			else
			{
				// Any crop type other than head or subject keeps the whole image at full size.
				mCropResultBitmap = Bitmap.createBitmap(newBitmap, 0, 0, iWidth, iHeight);
			}
		}
	}
	
	public static Bitmap getCropResultBitmap()
	{
		return mCropResultBitmap;
	}
	
	/**
	 * Writes newBitmap as a JPEG at quality 75 to result.jpg in the app directory, deleting any
	 * old file first. It returns the path only when the file exists with non-zero length; any
	 * exception gives null.
	 */
	public static String saveCropResultBitmap(Bitmap newBitmap)
	{
		byte[] app_path = EngineFile.getEngineType(EngineFile.ENGINE_TYPE_APPPATH, null);
		mCropResultName = new String(app_path) + "result.jpg";
		File cropResuleFile = new File(mCropResultName);
		try
		{
			if( cropResuleFile.exists() ) 
			{
				cropResuleFile.delete();
			}
			// try-with-resources closes the stream even when compress throws.
			try (FileOutputStream fileOut = new FileOutputStream(cropResuleFile))
			{
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOut);
				fileOut.flush();
			}
			if( cropResuleFile.exists() && 0 < cropResuleFile.length() )
			{
				return mCropResultName;
			}
		}
		catch( Exception e )
		{
		}
		return null;
	}
	
	/**
	 * Handles only RESULT_OK gallery results. The picked Uri is queried for its DATA column to get
	 * a file path, and mCropSrcName becomes that path, or an empty string when the column is null
	 * or the file does not exist. If the cursor has no row, mCropSrcName keeps its old value.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	    if (resultCode == Activity.RESULT_OK)
	    {
	    	switch( requestCode )
	    	{
	    	case CropUnit.REQUEST_TYPE_GALLERY :
	    	case CropUnit.REQUEST_TYPE_GALLERY_SEARCH :
			    {
			    	ContentResolver resolver = activity.getContentResolver();
			    	Uri uri = data.getData();
			        Cursor cursor = null;
			        try
			        {
			            cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			            if (cursor != null && cursor.moveToFirst())
			            {
			                mCropSrcName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			                if( null == mCropSrcName )
			                {
			                	mCropSrcName = "";
			                }
			                File file = new File(mCropSrcName);
			                if( !file.exists() )
			                {
			                	mCropSrcName = "";
			                }
			            }
			        } catch (Exception e)
			        {
			            e.printStackTrace();
			        } finally
			        {
			            // The cursor is closed in finally, so it is released whether or not the
			            // query or the lookup threw.
			            if (cursor != null)
			            {
			                cursor.close();
			                cursor = null;
			            }
			        }
			    }
			    break;
			
		    default :
		    	break;
	    	}
        }

	}
	
	/**
	 * Runs OCR on the image written by the last saveCropResultBitmap call.
	 */
	public static String getRecognize()
	{
		return EngineOCR.getResultByImagePath(mCropResultName);
	}
	
	public static String getCropImgPath()
	{
		return (null != mCropResultName) ? mCropResultName : null;
	}
}
