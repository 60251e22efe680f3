/*
 * Dialog fragment that shows a permission rationale built by the callback's factory. onAttach
 * finds a LifecycleListener host. onCreateDialog takes the RationaleCallback stored under this
 * class's key and passes it, with the host, to the factory. onSaveInstanceState puts the callback
 * back under the same key so a recreated fragment can take it again.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import ui.RationaleDialogParams;

import callback.LifecycleListener;

import utils.ArgumentHelper;

public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {
    public RationaleCallback rationaleCallback;
    public LifecycleListener host;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof LifecycleListener) {
                this.host = (LifecycleListener) getParentFragment();
            }
            // Checked after the parent fragment, so when both implement LifecycleListener the
            // context wins.
            if (context instanceof LifecycleListener) {
                this.host = (LifecycleListener) context;
            }
        } else {
            if (context instanceof LifecycleListener) {
                this.host = (LifecycleListener) context;
            }
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        this.rationaleCallback = (RationaleCallback) ArgumentHelper.take("RationaleDialogFragmentCompat", true);
        // With no stored callback, it falls back to the superclass's default dialog.
        if (this.rationaleCallback == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        RationaleDialogParams params = new RationaleDialogParams();
        // The owner is the parent fragment when the dialog is nested, otherwise the activity.
        params.owner = getParentFragment() != null ? getParentFragment() : getActivity();
        params.rationaleCallback = this.rationaleCallback;
        params.lifecycleListener = this.host;
        return this.rationaleCallback.factory.create(getActivity(), false, params, params);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host so the detached fragment keeps no reference to it.
        host = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        ArgumentHelper.put(rationaleCallback, "RationaleDialogFragmentCompat");
        super.onSaveInstanceState(outState);
    }
}
