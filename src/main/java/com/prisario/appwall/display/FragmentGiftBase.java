/*
 * Base fragment for gift pages. It stores its host activity from onAttach, or from getActivity if
 * that was skipped, inflates one shared layout and passes it to the subclass's initViews. It also
 * records whether that view is alive. getContext returns the stored host activity.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import free.online.hd.video.player.R;

public abstract class FragmentGiftBase extends Fragment {
    /**
     * Starts true and is cleared only after inflation, so callbacks that check it do nothing
     * before onCreateView or after onDestroyView.
     */
    public boolean viewDestroyed = true;
    public View rootView;
    public FragmentActivity hostActivity;

    @Override
    public final void onAttach(Activity activity) {
        hostActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        // Inflated with a null parent, so the layout root gets no layout params from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_gift_app, null);
        viewDestroyed = false;
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    public abstract void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public final Context getContext() {
        return hostActivity;
    }
}
