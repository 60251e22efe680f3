/*
 * A theme picker that previews preset color themes live: tapping a swatch makes it the current
 * theme at once and repaints the dialog and system bars. The theme current when the view is
 * created is saved first. On dismiss, that saved theme is restored unless the OK button set
 * confirmed. SkinAdapter lists the presets from ColorThemeFactory, and SkinViewHolder draws each
 * one and handles the selection.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.online.hd.video.player.R;

import java.util.List;

import com.prisario.music.activity.base.BaseDialog;
import graphics.DrawableUtils;
import app.theme.ColorTheme;
import app.theme.ColorThemeFactory;
import theme.Theme;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import app.util.ShapeUtils;
import util.ViewUtil;

public class SkinSelectDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView skinList;
    private SkinAdapter skinAdapter;
    /**
     * Set only by the OK button, and read in onDismiss to decide whether to keep the previewed
     * theme.
     */
    private boolean confirmed = false;
    private View contentView;
    /**
     * Saved before any preview changes the theme, so onDismiss can restore it.
     */
    private ColorTheme originalTheme;

    public static SkinSelectDialog newInstance() {
        return new SkinSelectDialog();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        int radius = DensityUtil.dp2px(activity, 20);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        bg.setColor(Color.TRANSPARENT);
        return bg;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View target) {
        if ("dialogSkinBackground".equals(tag)) {
            ColorTheme colorTheme = (ColorTheme) theme;
            ViewUtil.setBackground(target, theme.isLightTheme() ? colorTheme.getLightBackground() : colorTheme.hasBackgroundImage() ? colorTheme.getImageBackground() : colorTheme.getRoundedBackground(DensityUtil.dp2px(activity, 20)));
            return true;
        } else if ("bottomRootView".equals(tag)) {
            // Text views tagged bottomRootView switch between black and white text; other views
            // with that tag get one of two fixed ARGB background colors.
            if (target instanceof TextView)
                ((TextView) target).setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
            else
                target.setBackgroundColor(theme.isLightTheme() ? 0xfffafafa : 0x1A000000);
            return true;
        }
        return super.applyTheme(theme, tag, target);
    }

    @Override
    public float getDimAmount() {
        // No dimming behind the dialog.
        return 0f;
    }

    @Override
    public boolean isLightStatusBar() {
        return ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            confirmed = true;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without confirmation, the theme goes back to whatever theme was current before the
        // dialog opened.
        if (!confirmed && originalTheme != null) {
            ThemeManager.getInstance().setCurrentTheme(originalTheme);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        originalTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_select_skin, null);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        skinList = contentView.findViewById(R.id.recyclerView_skin);
        skinList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        skinList.setLayoutManager(layoutManager);
        skinAdapter = new SkinAdapter(ColorThemeFactory.getInstance().getPresetThemes());
        skinList.setAdapter(skinAdapter);
        ThemeManager.getInstance().applyTheme(contentView);
        return contentView;
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private ImageView themeImage;
        private ImageView selectIcon;
        private ColorTheme skin;

        public SkinViewHolder(View view) {
            super(view);
            themeImage = view.findViewById(R.id.item_theme_image);
            selectIcon = view.findViewById(R.id.item_theme_select);
            view.setOnClickListener(this);
        }

        public void bind(ColorTheme colorTheme, int position){
            this.skin = colorTheme;
            // The preview drawable uses a 6 dp corner radius, while the check mark is shown only
            // on the swatch equal to the current theme.
            Drawable drawable = colorTheme.getPreviewDrawable(DensityUtil.dp2px(activity, 6));
            ViewUtil.setBackground(themeImage,drawable);

            boolean current = ThemeManager.getInstance().getCurrentTheme().equals(colorTheme);
            selectIcon.setVisibility(current ? View.VISIBLE : View.GONE);
            // The first preset gets a grey stroke and check tint, and all others get white.
            GradientDrawable backgroundDrawable = ShapeUtils.createStrokeDrawable(DensityUtil.dp2px(activity,4), DensityUtil.dp2px(activity,1.5f), position == 0 ? 0xff999999 : 0xFFFFFFFF, 0);
            ViewUtil.setBackground(selectIcon, backgroundDrawable);
            Drawable check = DrawableUtils.getDrawable(activity, R.drawable.vector_dialog_theme_select);
            if (check != null) {
                check = androidx.core.graphics.drawable.DrawableCompat.wrap(check);
                androidx.core.graphics.drawable.DrawableCompat.setTintList(check, ColorStateList.valueOf(position == 0 ? 0xff999999 : 0xFFFFFFFF));
                selectIcon.setImageDrawable(check);
            }
        }

        @Override
        public void onClick(View v) {
            if (!ThemeManager.getInstance().getCurrentTheme().equals(skin)) {
                ThemeManager.getInstance().setCurrentTheme(skin);
                ThemeManager.getInstance().applyTheme(contentView, SkinSelectDialog.this);
                skinAdapter.notifyDataSetChanged();
                ThemeManager.getInstance().applyTheme(contentView);
                // System bar styles are reapplied only when the dialog and its window exist, using
                // the getters that depend on the new theme.
                if (getDialog()!=null&&getDialog().getWindow()!=null){
                    util.ViewUtils.applySystemBarStyle(getDialog().getWindow(), isTranslucentNavigation(), isLightNavigationBar(), isLightStatusBar(), getStatusBarColor());
                }
            }
        }
    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {

        private List<ColorTheme> skins;
        SkinAdapter(List<ColorTheme> skins){
            this.skins=skins;
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            holder.bind(skins.get(position),position);
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SkinViewHolder holder = new SkinViewHolder(getLayoutInflater().inflate(R.layout.layout_dialog_skin_item, parent, false));
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null preset list shows as empty.
            return skins==null?0:skins.size();
        }
    }
}
