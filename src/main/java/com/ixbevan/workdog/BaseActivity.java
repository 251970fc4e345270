package com.ixbevan.workdog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.software.malataedu.homeworkdog.config.Common;
import com.software.malataedu.homeworkdog.engine.EngineFile;

/**
 * Base of the launcher: it initialises the engine, whose API key every server request needs.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == EngineFile.getEngineType(EngineFile.ENGINE_TYPE_APIKEY, null)) {
            EngineFile.initEngine(this, Common.getRootPath(this));
        }
    }

    public abstract void initViews();

    public abstract void initDatas();
}
