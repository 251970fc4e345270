/*
 * A loading dialog using the dialog_loading layout and, by default, the WaitingDialog style, with
 * an optional message. setMessage only stores the text, and onCreate copies it into the layout's
 * message view, so it must be set before the dialog is first shown.
 */
package com.ixbevan.workdog.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

public class WaitDialog extends AlertDialog {
	private String sMessage = null;


	public WaitDialog(Context context) {
		super(context, R.style.WaitingDialog);
	}

	public WaitDialog(Context context, int theme) {
		super(context, theme);
	}

	protected WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		TextView tv = (TextView) findViewById(android.R.id.message);
		// An empty or unset message leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(sMessage)) {
			tv.setText(sMessage);
		}
	}
	
	/**
	 * Resolves the string at once with the dialog's context, so later calls replace any earlier
	 * message.
	 */
	public void setMessage(int resid) {
		sMessage = getContext().getResources().getString(resid);
	}
	
	public void setMessage(String msg) {
		sMessage = msg;
	}

}
