/*
 * Shows one video question and its answer. The question id from the intent is sent through
 * QAAsyncHttp, and on success the returned Example's question and answer HTML are rendered into
 * two WebViews.
 */
package com.ixbevan.workdog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.loopj.android.http.QAAsyncHttp;
import com.ixbevan.workdog.bean.Example;
import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.Common;

public class VideoQuestionDetailActivity extends Activity {

	private String id = "0";
	private Example mexample;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_question_detail);
		// The id is set by VideoActivity's list click and identifies the question to fetch.
		id = getIntent().getStringExtra("vquestion_id");
		ImageButton imgbtn_my_xxxx_backbar_id = (ImageButton) findViewById(R.id.imgbtn_my_xxxx_backbar_id);
		imgbtn_my_xxxx_backbar_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
		getQuestionDetail();
	}

	private void getQuestionDetail() {
		QAAsyncHttp.getVideoQuestionInfo(this, id, new QAAsyncHttp.OnAsyncHttpResult() {
			@Override
			public void onSuccess(int type, Object obj) {
				Example answerInfo = (Example) obj;
				mexample = answerInfo;
				MeasureLayout();
			}

			@Override
			public void onFailure(int type, Object obj) {
				// On failure only a toast appears, and both WebViews stay empty.
				Common.showToastInfo(VideoQuestionDetailActivity.this,
						R.string.network_is_not_work);
			}
		});
	}

	private void MeasureLayout() {
		WebView question = (WebView) findViewById(R.id.qustion_title);
		WebView answer = (WebView) findViewById(R.id.answer);
		// Using an asset base URL lets relative references in the HTML resolve against the app's
		// assets folder.
		question.loadDataWithBaseURL("file:///android_asset/", mexample.question,
				"text/html", "UTF-8", null);
		answer.loadDataWithBaseURL("file:///android_asset/", mexample.answer,
				"text/html", "UTF-8", null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
