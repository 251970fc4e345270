/*
 * Shows the about and settings screen: four tappable views go back, open AboutVideo, open the
 * feedback screen, or view a download link in another app, and a text view shows the installed
 * package's version name. The FeedbackAgent is created and synced in initView, so it exists before
 * the feedback tap uses it.
 */
package com.ixbevan.workdog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SettingAct extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_act);
		initView();
	}
	
	private void initView(){
		((TextView) findViewById(R.id.top_title)).setText("关于");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.about_search).setOnClickListener(this);
		findViewById(R.id.feed_back).setOnClickListener(this);
		findViewById(R.id.download_zuoyegou).setOnClickListener(this);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
		try {
			// Flag 0 asks for basic package data only, which is enough for versionName.
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info.versionName;
		((TextView) findViewById(R.id.setting_version)).setText(version);
		// Created here and kept in fb so the feedback tap can reuse it.
		fb = new FeedbackAgent(this);
		fb.sync();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.about_search:
			startActivity(new Intent(this, AboutVideo.class));
			break;
		case R.id.feed_back:
			fb.startFeedbackActivity();
			break;
		case R.id.download_zuoyegou:
			// Records an analytics event under DOWNTAG before handing the link to whichever app
			// handles ACTION_VIEW.
			MobclickAgent.onEvent(this, DOWNTAG);
			Uri uri = Uri.parse("http://apk.example/download/app-release.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}
	private FeedbackAgent fb;

	private static final String DOWNTAG="zuoyegouxiazai";
}
