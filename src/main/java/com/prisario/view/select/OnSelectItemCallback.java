package com.prisario.view.select;

import android.view.View;

/**
 * Told when one item of a select group becomes the selected one.
 */
public interface OnSelectItemCallback {
    void onItemSelected(View view, int index);
}
