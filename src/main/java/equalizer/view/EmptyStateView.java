/*
 * Swaps a RecyclerView for an empty-state panel and back. The panel comes from a ViewStub inflated
 * on the first showEmpty call. Before that, the setters only record image, message, button and
 * extra-text options, and these are read once at inflation, so they must be set before the first
 * showEmpty. Theme colours are applied through a custom listener that styles the button and the
 * image, and in the player screen also item text. Visibility switches in both directions are
 * posted to the RecyclerView's queue rather than done at once.
 */
package equalizer.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import util.ViewUtil;

public class EmptyStateView {
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first showEmpty inflates the stub; a ViewStub can be inflated only
     * once, so later calls reuse this reference.
     */
    private View emptyView;
    /**
     * Null when the two-argument constructor is used, in which case the MusicPlayActivity branch
     * in applyTheme never matches.
     */
    private BaseActivity activity;
    private int imageResId;
    private String messageText;
    private boolean buttonVisible;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private boolean extraTextVisible;
    /**
     * Theme kept from applyTheme so a later inflation uses it; null means the manager's current
     * theme is used instead.
     */
    private Theme theme;

    public EmptyStateView(RecyclerView recyclerView, ViewStub empty) {
        this.recyclerView = recyclerView;
        viewStub = empty;
    }

    public EmptyStateView(RecyclerView recyclerView, ViewStub empty, BaseActivity activity) {
        this.recyclerView = recyclerView;
        viewStub = empty;
        this.activity = activity;
    }

    public void showList() {
        // Before inflation there is no panel to hide, and the list's visibility is left as it is.
        if (emptyView != null) {
            // Posting queues the switch behind pending work on the list, in the same queue as the
            // switch from showEmpty, so whichever call came last wins.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void applyTheme(final Theme theme) {
        this.theme = theme;
        // When the panel is not inflated yet, only the theme is stored; showEmpty applies it right
        // after inflating.
        if (emptyView != null) {
            ThemeManager.getInstance().applyTheme(emptyView, theme, new SkinChangeListener() {

                @Override
                public boolean applyTheme(Theme theme, Object tag, View view) {
                    // Returns true for each tagged view this listener styles and false for every
                    // other view.
                    if ("emptyButton".equals(tag)) {
                        ((TextView)view).setTextColor(theme.getPrimaryColor());
                        // The button background is a rounded shape built from 4dp and 1dp sizes
                        // and the theme's primary and secondary colours, with primary text colour
                        // to match.
                        ViewUtil.setBackground(view, ColorUtils.createRoundRect(DensityUtil.dpToPx(view.getContext(), 4.0F), DensityUtil.dpToPx(view.getContext(), 1.0F), theme.getPrimaryColor(), theme.getSecondaryColor()));
                        return true;
                    } else if ("empty_image".equals(tag)) {
                        // The image tint depends only on whether the theme is light, with one
                        // fixed colour for each case.
                        ImageViewCompat.setImageTintList((ImageView)view, ColorStateList.valueOf(theme.isLightTheme() ? 0x66000000 : 0x80ffffff));
                        return true;
                    } else if (activity instanceof MusicPlayActivity && "itemTextColor".equals(tag)) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(Color.WHITE);
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
    }

    public void setExtraTextVisible(boolean extraTextVisible) {
        this.extraTextVisible = extraTextVisible;
    }

    public void showEmpty() {
        if (emptyView == null) {
            // Options are read only here, at first inflation; setter calls made after this do not
            // change the panel.
            emptyView = viewStub.inflate();
            TextView button = emptyView.findViewById(R.id.empty_button);
            // A null button text keeps the layout's default label, and a null listener leaves the
            // button with no click handler.
            if (buttonVisible) {
                if (buttonText != null) {
                    button.setText(buttonText);
                }
                button.setVisibility(View.VISIBLE);
                if (buttonClickListener != null) {
                    button.setOnClickListener(buttonClickListener);
                }
            } else {
                button.setVisibility(View.GONE);
            }
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(extraTextVisible ? View.VISIBLE : View.GONE);
            if (messageText != null) {
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText(messageText);
            }
            ImageView image = emptyView.findViewById(R.id.empty_image);
            // An image resource id of 0 means no image and hides the image view.
            if (imageResId != 0) {
                image.setImageResource(imageResId);
            } else {
                image.setVisibility(View.GONE);
            }
            applyTheme(theme == null ? ThemeManager.getInstance().getTheme() : theme);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
	}
}
