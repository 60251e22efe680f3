/*
 * Base Fragment bound to a typed host activity. It inflates the layout named by getLayoutResId and
 * passes the root to initViews; because onCreateView is final, subclasses build their UI only
 * through these two hooks. It also tracks orientation and whether the view exists.
 * runBackgroundTask runs processData on the shared pool and delivers the result to onDataReceived
 * on the UI thread.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import executor.ThreadPool;

import util.ViewUtils;

public abstract class BFragment<T extends BActivity> extends Fragment {
    public T activity;
    public View rootView;
    public boolean isLandscape;
    public boolean isViewDestroyed = true;

    /**
     * Manage Runnables to running in the background thread.
     */
    public void runBackgroundTask(Object parameter) {
        // The parameter must be an Integer. The same value goes to processData and then, together
        // with its result, to onDataReceived.
        final Integer param = (Integer) parameter;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = processData(param);
                // Posting through the activity moves delivery back to the main thread, so
                // onDataReceived may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataReceived(param, result);
                    }
                });
            }
        });
    }

    @Nullable
    public Object processData(Object data) {
        return null;
    }

    @SuppressWarnings("unused")
    public void onDataReceived(Object backgroundParameter, Object processDataParameter) {
    }

    @CallSuper
    @Override
    public final Context getContext() {
        return activity;
    }

    @Override
    @CallSuper
    public final void onAttach(@NonNull Activity activity) {
        // Stored before super.onAttach, so the field is already set while the superclass attach
        // runs.
        this.activity = (T) activity;
        super.onAttach(activity);
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ViewUtils.isLandscape(newConfig);
        if (isLandscape != landscape) {
            isLandscape = landscape;
        }
    }

    @Override
    @CallSuper
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to getActivity() when onAttach(Activity) has not set the field.
        if (activity == null) {
            activity = (T) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (T) getActivity();
        }
        isLandscape = ViewUtils.isLandscape(activity.getResources().getConfiguration());
        // The layout is inflated without a parent, so the layout_ attributes on its root element
        // are not applied here.
        rootView = inflater.inflate(getLayoutResId(), null);
        // The view is marked as existing before initViews, so code started from initViews sees it
        // as live.
        isViewDestroyed = false;
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        super.onDestroyView();
    }

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract int getLayoutResId();

}
