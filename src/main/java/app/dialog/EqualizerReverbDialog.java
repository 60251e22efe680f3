/*
 * Shows the reverb presets as an anchored popup list whose rows come from the equalizer_free_verb
 * string array, with the stored reverb index from EqualizerManager marked selected. Choosing a row
 * closes the popup, stores that index with EqualizerManager and passes it to the optional
 * listener. Row height, padding and text color depend on each row's position and selection, and
 * the popup width follows its widest title. Showing the popup sets fullscreen system UI flags on
 * its content, and closing it puts a video player host back into immersive mode.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.equalizer.EqualizerManager;
import app.equalizer.ui.EqualizerDialogs;
import app.media.VideoScreen;
import popup.MenuItem2;
import theme.Theme;
import util.AndroidVersion;
import com.lb.library.DensityUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EqualizerReverbDialog extends AnchoredPopupDialog {
    /**
     * Optional; bindItem checks it for null before reporting the chosen index.
     */
    private EqualizerDialogs.IndexListener listener;

    public EqualizerReverbDialog(BaseActivity baseActivity, EqualizerDialogs.IndexListener indexListener) {
        super(baseActivity, false);
        listener = indexListener;
        init();
    }

    @Override
    protected int getItemHeight(Context context) {
        // Lollipop and later use a fixed 40dp row, and older versions keep the base height. Middle
        // rows in styleItemView take this value, while the first and last rows use 46dp.
        return AndroidVersion.isAtLeastLollipop() ? DensityUtil.dp(activity, 40.0F) : super.getItemHeight(context);
    }

    @Override
    protected int getPopupWidth(List<MenuItem2> list) {
        boolean L = false;
        boolean R = false;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((float) DensityUtil.spToPx(activity, 14.0F));
        float maxWidth = 0;
        for (MenuItem2 item : list) {
            L |= item.hasLeftIcon();
            R |= item.hasRightIcon();
            maxWidth = Math.max(maxWidth, paint.measureText(item.getTitle(activity)));
        }
        // The widest title is measured at 14sp and given 48dp of extra room, with 152dp as the
        // floor. At density 3 a 300px title gives 300 + 144 = 444px, so the 456px minimum wins,
        // while a 400px title gives 544px.
        maxWidth += DensityUtil.dp(activity, 48.0F);
        return Math.max(DensityUtil.dp(activity, 152.0F), (int) maxWidth);
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        // The popup closes before the preset is applied. The id passed on is the row's array
        // index, as assigned in getItems.
        onDismiss();
        EqualizerManager.getInstance().setReverbIndex(menuItem.getId(), true);
        if (listener != null) {
            listener.onIndexChosen(menuItem.getId());
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Only the video player re-enters immersive mode; other hosts keep their system UI
        // unchanged.
        if (this.activity instanceof VideoPlayActivity) {
            VideoScreen.setImmersiveMode(this.activity, true);
        }
    }

    @Override
    protected Drawable createBackground() {
        return this.activity.getResources().getDrawable(R.drawable.equalizer_reverb_dialog_bg);
    }

    @Override
    protected void showPopup(View view) {
        int[] location = getLocation(view);
        // The popup window has its own content view, so the fullscreen and hide-navigation flags
        // are set on it as well.
        popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        int padding = DensityUtil.dp(activity, 32.0F);
        boolean isLandscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Portrait shifts the popup 32dp left and up; landscape shifts it left
        // only. At density 3 an anchor at (500, 900) gives (404, 804) in portrait and (404, 900)
        // in landscape.
        popupWindow.showAtLocation(view, getGravity(), location[0] - padding, isLandscape ? location[1] : location[1] - padding);
    }

    @Override
    protected void styleIcon(ImageView imageView, MenuItem2 menuItem, Theme theme) {
        // Reverb rows never show an icon.
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void styleItemView(TextView textView, MenuItem2 menuItem, Theme theme) {
        super.styleItemView(textView, menuItem, theme);
        // Unselected text is opaque white, and the selected item uses the accent color.
        textView.setTextColor(menuItem.isSelected() ? theme.getAccentColor() : Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        // Row ids equal their positions, so id 0 is the top row and size - 1 is the bottom row.
        // Those two rows are 46dp tall and get 6dp of padding on their outer edge. getItems
        // rebuilds the list here only to learn its size.
        LinearLayout parent = (LinearLayout) textView.getParent();
        int padding16 = DensityUtil.dp(activity, 16.0F);
        int padding6 = DensityUtil.dp(activity, 6.0F);
        if (menuItem.getId() == 0) {
            parent.setPadding(padding16, padding6, padding16, 0);
            parent.getLayoutParams().height = DensityUtil.dp(activity, 46.0F);
        } else if (menuItem.getId() != getItems().size() - 1) {
            parent.setPadding(padding16, 0, padding16, 0);
            parent.getLayoutParams().height = getItemHeight(activity);
        } else {
            parent.setPadding(padding16, 0, padding16, padding6);
            parent.getLayoutParams().height = DensityUtil.dp(activity, 46.0F);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp(activity, 10.0F);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Each array entry becomes a selectable row whose id is its index. Only the row matching
        // the stored reverb index is selected, and no row is selected when that index falls
        // outside the array.
        List<?> names = Arrays.asList(this.activity.getResources().getStringArray(R.array.equalizer_free_verb));
        int index = EqualizerManager.getInstance().getReverbIndex();
        List<MenuItem2> menuItems = new ArrayList<>();
        for (int i = 0; i < names.size(); ++i) {
            MenuItem2 menuItem = MenuItem2.createSelectable(i, i == index);
            menuItem.setTitle((String) names.get(i));
            menuItems.add(menuItem);
        }
        return menuItems;
    }
}
