package com.lb.library.dialog;

import android.content.Context;

import dialog.DialogHelper;
import dialog.ListDialogBuilder;

/**
 * Makes the app's dialog descriptions with their default buttons.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** A message dialog description; the caller sets the texts and listeners. */
    public static DialogHelper.DialogBuilder createBuilder(Context context) {
        return new DialogHelper.DialogBuilder();
    }

    /** Same as {@link #createBuilder(Context)}. */
    public static DialogHelper.DialogBuilder create(Context context) {
        return createBuilder(context);
    }

    /** A list dialog description; the caller sets the rows and the click listener. */
    public static ListDialogBuilder.Builder createListBuilder(Context context) {
        return new ListDialogBuilder.Builder();
    }

    /** A list dialog description with its title and rows. */
    public static ListDialogBuilder.Builder createListBuilder(Context context, String title, java.util.List<String> items) {
        ListDialogBuilder.Builder builder = new ListDialogBuilder.Builder();
        builder.title = title;
        builder.items = items;
        return builder;
    }
}
