/*
 * Builds a compound button from an inflated layout, with a background, an image and a label taken
 * from the MyCustomButton XML attributes. The two-argument constructor reads the attributes into
 * fields and then calls initView, which applies them to the child views. Only that constructor
 * inflates the children, so with the one-argument constructor imageview and textview stay null.
 * Animations started on the button run on the image only, and the label can be swapped and later
 * restored to the XML text.
 */
package com.ixbevan.workdog.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

public class MyCustomHorizontalButton extends LinearLayout {

	private Drawable mBack;
	private String mText;
	private Drawable mImage;
	private ColorStateList mColor;
	private float mTextSize;
	private ImageView imageview;
	private TextView textview;

	public MyCustomHorizontalButton(Context context) {
		super(context);
	}

	/**
	 * Text size falls back to 18 px.
	 */
	public MyCustomHorizontalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		/**          数组参数，根据styleable.xml 可知，用于初始化子界面要素属性    **/
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomButton);

		//获取背景
		mBack = a.getDrawable(R.styleable.MyCustomButton_back);
		//获取图片
		mImage = a.getDrawable(R.styleable.MyCustomButton_img);
		//获取文字
		mText = a.getString(R.styleable.MyCustomButton_text);
		//获取文字color
		mColor = a.getColorStateList(R.styleable.MyCustomButton_android_textColor);
		//获取文字的尺寸
		mTextSize = a.getDimension(R.styleable.MyCustomButton_android_textSize, 18);

		initView(context);

		//资源回收
		a.recycle();
	}

	private void initView(Context context) {
		// Attaching to this view makes the inflated layout its child, so the ids below are looked
		// up inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_custom_horizontal_button, this, true);
		LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		imageview = (ImageView) view.findViewById(R.id.imageview);
		textview = (TextView) view.findViewById(R.id.textview);

		linearlayout.setBackgroundDrawable(mBack);
		imageview.setBackgroundDrawable(mImage);
		textview.setText(mText);
		// The size is already in pixels from getDimension, so COMPLEX_UNIT_PX keeps it from being
		// scaled again.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		// Without a text color attribute the TextView keeps its default color.
		if (mColor != null) {
			textview.setTextColor(mColor);
		}
	}

	public void setTextValue(String value) {
		// The guard covers the one-argument constructor, where textview is never set.
		if (textview != null){
			textview.setText(value);
		}
	}

	/**
	 * Redirects the animation to the image, leaving the background and label in place.
	 * setFillAfter keeps the image in its final state once the animation ends.
	 */
	@Override
	public void startAnimation(Animation animation) {
		animation.setFillAfter(true);

		imageview.startAnimation(animation);
	}

	public void refreshText(String text){
		textview.setText(text);
		invalidate();
	}
	
	/**
	 * Restores the label read from XML after refreshText or setTextValue changed it.
	 */
	public void setReset(){
		textview.setText(mText);
		invalidate();
	}
}
