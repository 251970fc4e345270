/*
 * Base support-library fragment that logs every lifecycle callback through LogUtil and reports
 * resume and pause to StatService, so a subclass gets page statistics just by extending it. Each
 * override calls super before logging, except onCreateView, which logs first and then returns
 * whatever the superclass returns. A subclass that overrides onResume or onPause must call super,
 * or the StatService calls for that fragment are skipped.
 */
package com.ixbevan.workdog.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.software.malataedu.homeworkdog.config.LogUtil;

public class BaseFragment extends Fragment{

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        LogUtil.printLog("fragment onInflate!");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.printLog("fragment onAttach!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.printLog("fragment onCreate!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.printLog("fragment onCreateView!");
        // The base Fragment returns no view here, so a subclass that shows content must override
        // this and return its own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.printLog("fragment onActivityCreated!");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.printLog("fragment onStart!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and StatService.onPause bracket the time the fragment is in the
        // foreground, so the two calls are kept together in this class.
        StatService.onResume(this);
        LogUtil.printLog("fragment onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the end of the foreground period that onResume started.
        StatService.onPause(this);
        LogUtil.printLog("fragment onPause!");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs; no state is put into outState here.
        LogUtil.printLog("fragment onSaveInstanceState!");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.printLog("fragment onStop!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.printLog("fragment onDestroyView!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.printLog("fragment onDestroy!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.printLog("fragment onDetach!");
    }

    /**
     * Hook for subclasses to react when they gain or lose focus; the base version does nothing.
     */
    public void onFocused(boolean isFocused){

    }
}
