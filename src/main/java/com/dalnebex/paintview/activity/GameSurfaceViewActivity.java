/*
 * Hosts a drawing surface (PaintView) added in code to a layout container, with buttons, spinners
 * and a toggle that drive its pen type, size, colour, smoothing, undo/redo/clear, image loading
 * through a content picker and saving a PNG to external storage. onCreate builds the view and its
 * callback first, then looks up the widgets, then fills the spinners. The undo and redo buttons
 * track the paint view's state: after each undo, redo, clear or load, upDateUndoRedo asks the view
 * whether undo and redo are possible. A new stroke, reported through the draw callback, enables
 * undo and disables redo.
 */
package com.dalnebex.paintview.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixbevan.workdogvideo.R;
import com.dalnebex.paintview.interfaces.PaintViewCallBack;
import com.dalnebex.paintview.utils.BitMapUtils;
import com.dalnebex.paintview.utils.PaintConstants;
import com.dalnebex.paintview.view.PaintView;

import java.io.File;
import java.io.InputStream;

/**
 * One onClick handles every button by switching on the clicked view's id.
 */
public class GameSurfaceViewActivity extends Activity  implements View.OnClickListener{
	
	/**
	 * Serves both as the message shown in the save dialog and as the file name written inside the
	 * directory from getDirPath.
	 */
	static final String SAVE_FILE_NAME = "savebitmap.png";
	
	LinearLayout paintViewLayout = null;
	
	
	private Button		mUndoBtn 				= null;
	private Button		mRedoBtn 				= null;
	private Button		mClearBtn 				= null;
	
	private Spinner		mSPinerPenType			= null;
	private Spinner		mSPinerPensize			= null;
	private Spinner		mSPinerPenColor			= null;
	private ToggleButton mToggleSmart			= null;
	
	private Button		mLoadBtn				= null;
	private Button		mSaveBtn				= null;
		
	private PaintView	mPaintView				= null;	
	
	/**
	 * Labels for the type spinner; index i here maps to m_penType[i], so "ERASER" at position 1
	 * sends type 2.
	 */
	private static final String[] m_penTypeString = { "PLAIN_PEN","ERASER","BLUR"};
	
	private static final int[] m_penType = {
		1,
		2,
		3
	};
	
	/**
	 * Boxed so the array can back an ArrayAdapter directly; each number is both the shown label
	 * and the size passed to the paint view.
	 */
	private static final Integer[] m_penSize = { 
		1, 
		5,
		10,
		15,
		20,
		30
	};
	
	private static final String[] m_penColorString = {
		"Color 1",
		"Color 2",
		"Color 3",
		"Color 4",
		"Color 5",
		"Color 6",
		"Color 7",
		"Color 8"
	};
	
	/**
	 * Parallel to m_penColorString by index, so the spinner position selects the colour constant.
	 */
	private static final Integer[] m_penColor = { 
		PaintConstants.COLOR_1,
		PaintConstants.COLOR_2,
		PaintConstants.COLOR_3,
		PaintConstants.COLOR_4,
		PaintConstants.COLOR_5,
		PaintConstants.COLOR_6,
		PaintConstants.COLOR_7,
		PaintConstants.COLOR_8
		};
	
	/**
	 * Order matters: init creates mPaintView, which the widget listeners and spinner handlers
	 * call, and widgetInit assigns the spinner fields that the spinner setup methods then use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_workdog_video);

		init();
		widgetInit();
		spinerPenSizeInit();
		spinerPenColorInit();
		spinerPenTypeInit();
	}
	
	private void widgetInit()
	{
		mUndoBtn = (Button)findViewById(R.color.invalid_text_color);
		// Nothing has been drawn yet, so undo and redo both start disabled until the draw callback
		// or upDateUndoRedo changes them.
		mUndoBtn.setEnabled(false);
		mRedoBtn = (Button)findViewById(R.color.ranking_text_color);
		mRedoBtn.setEnabled(false);		
		mClearBtn = (Button)findViewById(R.color.line);
		
		mUndoBtn.setOnClickListener(this);
		mRedoBtn.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		
		mSPinerPenType = (Spinner)findViewById(R.color.valid_text_color);
		mSPinerPensize = (Spinner)findViewById(R.color.guanzhu_text_color);
		mSPinerPenColor = (Spinner)findViewById(R.color.caina_text_color);
		mToggleSmart    = (ToggleButton)findViewById(R.color.zan_text_color);
		// The listener is attached before setChecked(true), so if the toggle changes to checked
		// here, the paint view's smooth flag is switched on too.
		mToggleSmart.setOnCheckedChangeListener(onToggleSmart);
		mToggleSmart.setChecked(true);
		mToggleSmart.setText("\u0532\ufffd\ufffd");
		mToggleSmart.setTextOn("\u0532\ufffd\ufffd");
		mToggleSmart.setTextOff("\ufffd\ufffd\u0532\ufffd\ufffd");
		
		mLoadBtn = (Button)findViewById(R.color.title_text_color);
		mLoadBtn.setOnClickListener(this);
		
		mSaveBtn = (Button)findViewById(R.color.button_text_color);
		mSaveBtn.setOnClickListener(this);
	
	}
	
	private void spinerPenTypeInit()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, 
                m_penTypeString);
	
		mSPinerPenType.setAdapter(adapter);
		mSPinerPenType.setOnItemSelectedListener(OnSpinerPenType);	
	}
	
	private void spinerPenSizeInit()
	{
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_spinner_dropdown_item, 
                m_penSize);
		
		mSPinerPensize.setAdapter(adapter);
		mSPinerPensize.setOnItemSelectedListener(OnSpinerPenSize);	
	}
	
	private void spinerPenColorInit()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(GameSurfaceViewActivity.this,
                android.R.layout.simple_spinner_dropdown_item, 
                m_penColorString);
		
		mSPinerPenColor.setAdapter(adapter);
		mSPinerPenColor.setOnItemSelectedListener(OnSpinerPenColor);
		// Starts on the third entry, so the colour sent to the paint view is m_penColor[2],
		// PaintConstants.COLOR_3.
		mSPinerPenColor.setSelection(2);
	}
	
	private void init()
	{
		initLayout();
		initPaintView();
		initCallBack();
	}
	
	private void initLayout()
	{
		paintViewLayout = (LinearLayout)this.findViewById(R.color.app_back_color);
	}
	
	private void initPaintView()
	{
		// Must run after initLayout, because the new view is added to paintViewLayout straight
		// away.
		mPaintView = new PaintView(this, 1, 10, Color.GREEN, true);
		paintViewLayout.addView(mPaintView);
		mPaintView.setBackgroundResource(R.drawable.answer_filter_arrow);
	}
	
	private void initCallBack()
	{
		// The callback refers to the undo and redo buttons, which are only assigned later in
		// widgetInit; drawing can only happen after onCreate returns, so they exist by then.
		mPaintView.setCallBack(new PaintViewCallBack(){
			public void onTouchDown() {}
			
			// A new stroke can always be undone, and it discards any redo history, so undo is
			// enabled and redo disabled without asking the view.
			public void onHasDraw() 
			{
				enableUndoButton();	
				disableRedoButton();
			}	
			
		});
	}
	
	AdapterView.OnItemSelectedListener OnSpinerPenType  = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			// The position is used directly as an index into the parallel array; the adapter and
			// the array have the same length, three.
			mPaintView.setPenType(m_penType[position]);
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	AdapterView.OnItemSelectedListener OnSpinerPenSize  = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			mPaintView.setPenSize(m_penSize[position]);
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	AdapterView.OnItemSelectedListener OnSpinerPenColor  = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			mPaintView.setPenColor(m_penColor[position]);
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	CompoundButton.OnCheckedChangeListener onToggleSmart = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
		{
			mPaintView.setSmoothFlag(isChecked);
		}		
	};
	
	private void enableUndoButton()
	{
		mUndoBtn.setEnabled(true);
	}

	private void disableRedoButton()
	{
		mRedoBtn.setEnabled(false);
	}
	
	private void enableRedoButton()
	{
		mRedoBtn.setEnabled(true);
	}

	private void disableUndoButton()
	{
		mUndoBtn.setEnabled(false);
	}
	
	
	/**
	 * Undo, redo and clear each refresh the buttons afterwards from the view's canUndo/canRedo,
	 * because only the view knows how much history is left.
	 */
	public void onClick(View v) 
	{		
		int buttonId = v.getId();
		
		switch(buttonId)
		{
		case R.color.invalid_text_color:
		{
			mPaintView.undo();		
			upDateUndoRedo();
			break;
		}
		case R.color.ranking_text_color:
		{
			mPaintView.redo();
			upDateUndoRedo();
			break;
		}
		case R.color.line:
		{
			mPaintView.clearAll();
			upDateUndoRedo();
			break;
		}
		case R.color.title_text_color:			
		{
			onClickButtonLoad();
			break;
		}
		case R.color.button_text_color:
		{
			// save button click
			Dialog alert = new AlertDialog.Builder(this).
	    	setTitle("\ufffd\ufffd\ufffd\ufffd\u037c\u01ac").
	    	setMessage(SAVE_FILE_NAME).         
	    	setPositiveButton("ok", new DialogInterface.OnClickListener() { 
	                        
	    		public void onClick(DialogInterface dialog, int which) {                  
	    			// The directory is created, if missing, when OK is pressed rather than when
	    			// the dialog opens.
	    			String sdDir = getDirPath();
	    			String file = sdDir + "/" + SAVE_FILE_NAME;
	    			
	    			Bitmap bitmap = mPaintView.saveBitmap();
	    				// The media scanner is asked to rescan afterwards so the saved image can
	    				// show up in gallery apps.
	    				BitMapUtils.saveToSdCard(file, bitmap);
		    			
		    			// send update broad cast
		    			sendUpdateBroadCast();    			
	              }
	             }).setNegativeButton("cancle", null).create();
	    	
			alert.show();
			
			break;}
		default:
			break;
		}
	}
	
	/**
	 * Builds "<external storage>/gamesurfaceview/" and tries to create it if absent; if mkdirs
	 * fails it only shows a toast and still returns the path, so a later write can fail.
	 */
	private String getDirPath()
	{
		File sdcarddir = Environment.getExternalStorageDirectory();
		String dirString = sdcarddir.getPath() + "/gamesurfaceview/"; 
		File filePath = new File(dirString);  
		if (!(filePath.exists())) {  
			if(!filePath.mkdirs())
			{
				Toast.makeText(getApplicationContext(), "create file error", Toast.LENGTH_LONG).show();
			}
		}
		
		return dirString;
	}
	
	private void onClickButtonLoad()
	{
		sendUpdateBroadCast();
	    startLoadActivity();
	}
	
	private void startLoadActivity()
	{
		/**
		 * intent create. select an image
		 */
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		 
		// Request code 1 is the one that onActivityResult matches to decode the picked image.
		startActivityForResult(intent, 1);	
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode)
		{
		case 1:
		{
			// Only a non-null result intent is decoded; resultCode is not checked.
			if(data != null)
			{
				// select image is ok
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();

	            try {  
	                // get the bitmap
					BitmapFactory.Options op = new BitmapFactory.Options();
					// First pass reads only the image dimensions into op without allocating
					// pixels, so the sample size can be chosen before the real decode.
					op.inJustDecodeBounds = true;
					
					InputStream in = cr.openInputStream(uri);
					BitmapFactory.decodeStream(in, null, op);
					in.close();
	               
					// For a 2000x1000 image in a 480x800 view, wRatio = ceil(4.17) = 5 and hRatio
					// = ceil(1.25) = 2, so the larger value, 5, becomes inSampleSize and the
					// decode is about 400x200; if both ratios are at most 1, the default sample
					// size is kept.
					int wRatio = (int) Math.ceil(op.outWidth / (float) mPaintView.getWidth());  
		            int hRatio = (int) Math.ceil(op.outHeight / (float) mPaintView.getHeight());  
		            // take the larger ratio as sample size
		            if (wRatio > 1 || hRatio > 1) {  
		                if (wRatio > hRatio) {  
		                	op.inSampleSize = wRatio;  
		                }  
		                else {  
		                	op.inSampleSize = hRatio;    
		                }  
		            }  
		            
		            // The stream was consumed by the bounds pass, so it is opened again for the
		            // full decode.
		            op.inJustDecodeBounds = false;
		            in = cr.openInputStream(uri);
		            Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
		            in.close();
		            mPaintView.loadBitmap(bitmap);
		            // After loading, the view's state is reset and the buttons are refreshed from
		            // it, so history from before the load no longer drives undo/redo.
		            mPaintView.resetState();
		            upDateUndoRedo();
		            
		            if(bitmap != null && !bitmap.isRecycled())
		            {
		            	bitmap.recycle();
		            }
					

	            } catch (Exception e) {
	            	// Any failure from opening, decoding or loading ends in this single toast and
	            	// leaves the canvas as the view has it.
	            	Toast.makeText(getApplicationContext(), "load image error", Toast.LENGTH_LONG).show();
	            }
			}
			
			break;
		}
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void sendUpdateBroadCast()
	{
		// Asks the media scanner to scan the external storage root; apps may not send MEDIA_MOUNTED.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
		                Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()))); 
	}
	
	/**
	 * Each button's enabled state is set from the paint view on every call, so it is correct
	 * whatever action came before.
	 */
	private void upDateUndoRedo()
	{
		if(mPaintView.canUndo())
			enableUndoButton();
		else
			disableUndoButton();
		
		if(mPaintView.canRedo())
			enableRedoButton();
		else
			disableRedoButton();
	}
	
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.edmodo.cropper.R.id.on, menu);
        return true;
    }

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every menu item is reported as handled without doing anything.
		return true;
	}
}
