/*
 * Lets the user choose an accent colour either from a four-column grid of preset colours or from a
 * free colour picker, shown as two pages of a ViewFlipper. Grid clicks, picker changes and taps on
 * the default box all write the same selectedColor field. They keep the default markers selected
 * exactly when that colour equals the theme's primary colour. Nothing is applied until OK, which
 * dismisses the dialog and hands selectedColor to the theme factory, while Cancel simply
 * dismisses. After layout, the picker's height is matched to the grid so both pages fit the
 * flipper.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog2;
import app.decoration.SpaceItemDecoration;
import theme.Theme;
import theme.ThemeManager;
import app.theme.ColorThemeFactory;
import adapter.ColorAdapter;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ScreenUtils;

import com.prisario.music.view.ColorPickerView;

import free.online.hd.video.player.R;

public class AccentColorDialog extends BaseDialog2 implements ColorAdapter.OnColorClickListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {
    private ColorAdapter colorAdapter;
    private View defaultSelectView;
    private View defaultTextView;
    /**
     * The colour OK will apply. It starts as the theme's accent colour in onCreateView.
     */
    private int selectedColor;
    /**
     * Page 0 holds the preset grid and page 1 the picker.
     */
    private ViewFlipper colorFlipper;
    private ColorPickerView colorPicker;
    private View previousButton;
    private RecyclerView colorRecycler;
    /**
     * Captured once in onCreateView. Its primary colour is the reference for the default markers.
     */
    private Theme theme;

    /**
     * Posts the resize so it runs after the views have been laid out and have real heights. Before
     * onCreateView the recycler is null and nothing happens.
     */
    private void updateRecyclerHeight() {
        if (this.colorRecycler != null) {
            this.colorRecycler.post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams layoutParams = colorPicker.getLayoutParams();
                    if (layoutParams != null) {
                        // The picker takes the smaller of the grid's and the flipper's heights, so
                        // it never overflows the flipper. For example, a 600 px grid in a 540 px
                        // flipper gives 540 px.
                        layoutParams.height = (Math.min(colorRecycler.getHeight(), colorFlipper.getHeight()));
                        colorPicker.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void onCustomColorClick() {
        // Shows the picker page. The previous button lets the user return to the grid.
        this.colorFlipper.setDisplayedChild(1);
        this.previousButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // The box gets a two-colour state list. The first colour depends on whether the theme
            // is light and the second is the theme colour. Returning true marks the view as
            // handled, and other tags fall through to the base class.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(theme.isLightTheme() ? 1711276032 : -2130706433, theme.getThemeColor()));
            return true;
        }
        if ("dialogSelectMessage".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtils2.createColorStateList(theme.getSecondaryTextColor(), theme.getThemeColor()));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Short landscape screens under 500 dp tall use 90% of the screen height, so 720 px gives
        // 648 px. Otherwise the base height applies.
        if (ScreenUtils.isLandscape(configuration) && ScreenUtils.getScreenHeightDp(this.activity) < 500) {
            return (int) (ScreenUtils.getScreenHeight(this.activity) * 0.9F);
        }
        return super.getDialogHeight(configuration);
    }

    @Override
    public void onColorChanged(int color) {
        // Picker callback. It records the colour and updates the default markers but leaves the
        // grid adapter's selection unchanged.
        this.selectedColor = color;
        boolean isDefault = false;
        if (color == this.theme.getPrimaryColor()) {
            isDefault = true;
        }
        this.defaultSelectView.setSelected(isDefault);
        this.defaultTextView.setSelected(isDefault);
    }

    @Override
    public void onColorClick(int color) {
        // Grid callback. It does the same bookkeeping as a picker change and also pushes the
        // colour into the picker, so page 1 opens on it.
        this.selectedColor = color;
        boolean isDefault = false;
        if (color == this.theme.getPrimaryColor()) {
            isDefault = true;
        }
        this.defaultSelectView.setSelected(isDefault);
        this.defaultTextView.setSelected(isDefault);
        this.colorPicker.setColor(color);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // The dialog is dismissed before the colour is applied. The cast requires the current
            // theme factory to be a ColorThemeFactory, otherwise it throws ClassCastException.
            this.dismiss();
            ((ColorThemeFactory) ThemeManager.getInstance().getThemeFactory()).setThemeColor(this.selectedColor);
            return;
        }
        if (view.getId() == R.id.dialog_button_cancel) {
            // Cancel drops selectedColor, since nothing was applied while picking.
            this.dismiss();
            return;
        }
        if (view.getId() == R.id.dialog_button_previous) {
            // Hides the previous button again and returns to the grid page.
            this.previousButton.setVisibility(View.GONE);
            this.colorFlipper.setDisplayedChild(0);
            return;
        }
        // Any other click comes from the default box or its label. This resets the picker, grid
        // and markers to the preset colour. Clicking while the default is already selected does
        // nothing.
        if (!this.defaultSelectView.isSelected()) {
            this.selectedColor = this.theme.getPrimaryColor();
            this.colorPicker.setColor(this.selectedColor);
            this.colorAdapter.setSelectedColor(this.selectedColor);
            this.defaultSelectView.setSelected(true);
            this.defaultTextView.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A configuration change alters the layout heights, so the picker height is recomputed.
        this.updateRecyclerHeight();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null root, so the root view's layout_ attributes are not applied.
        View view = layoutInflater.inflate(R.layout.dialog_accent_color_picker, null);
        this.theme = ThemeManager.getInstance().getCurrentTheme();
        this.colorFlipper = view.findViewById(R.id.accent_color_flipper);
        // Pages cross-fade, with a 150 ms fade-in for the incoming page and a 150 ms fade-out for
        // the outgoing one.
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(150L);
        this.colorFlipper.setInAnimation(anim);
        anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(150L);
        this.colorFlipper.setOutAnimation(anim);
        this.colorPicker = view.findViewById(R.id.accent_color_picker);
        this.colorPicker.setOnColorChangedListener(this);
        this.colorRecycler = view.findViewById(R.id.accent_color_recycler);
        // 8 dp is converted to pixels for the grid spacing.
        this.colorRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this.activity, 8.0F)));
        this.colorAdapter = new ColorAdapter(layoutInflater, ColorThemeFactory.presetColors);
        this.colorAdapter.setOnColorClickListener(this);
        this.colorRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.colorRecycler.setAdapter(this.colorAdapter);
        // The default box and its label share this click listener. onClick treats any id other
        // than the three buttons as a default tap.
        this.defaultSelectView = view.findViewById(R.id.accent_color_default_select);
        this.defaultTextView = view.findViewById(R.id.accent_color_default_text);
        this.defaultSelectView.setOnClickListener(this);
        this.defaultTextView.setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.previousButton = view.findViewById(R.id.dialog_button_previous);
        this.previousButton.setOnClickListener(this);
        // Starts on the grid page, where the previous button stays gone.
        this.previousButton.setVisibility(View.GONE);
        this.selectedColor = this.theme.getAccentColor();
        // The default marker is set when the current accent already equals the preset colour.
        boolean isDefault = this.theme.getAccentColor() == this.theme.getPrimaryColor();
        this.defaultSelectView.setSelected(isDefault);
        this.defaultTextView.setSelected(isDefault);
        // The picker and the grid both start on the current accent colour.
        this.colorPicker.setColor(this.selectedColor);
        this.colorAdapter.setSelectedColor(this.theme.getAccentColor());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are laid out once the dialog starts, so the picker height is first synced
        // here.
        updateRecyclerHeight();
    }
}
