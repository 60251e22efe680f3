package loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dialog.CacheManager;

/**
 * Shows and closes the "please wait" dialog; {@link LoadingDialogUtil} builds it.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    /** Shows a loading dialog without a message. */
    public static void show(Activity activity) {
        LoadingDialogUtil.show(activity, LoadingDialogUtil.Builder.create(activity));
    }

    /** Closes the kept dialogs, every loading dialog that is showing among them. */
    public static void dismiss() {
        CacheManager.dismissLoading();
    }

    /**
     * The dialog itself: a spinner with an optional message. It is kept by {@link CacheManager},
     * which closes it with the other dialogs of its activity.
     */
    public static class Window extends Dialog {

        public Window(Activity activity, LoadingDialogUtil.Builder builder) {
            super(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(activity));
            if (builder.message != null) {
                TextView text = new TextView(activity);
                text.setText(builder.message);
                text.setPadding(padding, 0, 0, 0);
                layout.addView(text);
            }
            setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (!builder.dimEnabled) {
                getWindow().setDimAmount(0f);
            }
            setCancelable(builder.cancelable);
            setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            setOnKeyListener(builder.onKeyListener);
        }
    }
}
