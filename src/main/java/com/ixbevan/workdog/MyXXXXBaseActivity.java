package com.ixbevan.workdog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of screens with a back bar in their title: a click on it finishes the screen.
 */
public class MyXXXXBaseActivity extends Activity implements View.OnClickListener {

    protected LayoutInflater mInflater;
    protected Context mContext;
    private int mBackBarId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(this);
    }

    protected void setBackBarId(int id) {
        mBackBarId = id;
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBarId) {
            finish();
        }
    }
}
