/*
 * Shows a static about screen from its layout, sets the title text, and closes itself when the
 * back view is tapped.
 */
package com.ixbevan.workdog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

public class AboutVideo extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_workdog_video);
		((TextView) findViewById(R.id.top_title)).setText("关于达人微课");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
