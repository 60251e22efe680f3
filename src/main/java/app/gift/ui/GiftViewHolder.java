/*
 * Binds one gift entry to views already present in an AppWallLayout, showing the gift's icon,
 * title, details and badge, or the AnimParams defaults when no gift is set. It inflates nothing
 * and owns no child view of its own; setGift refreshes all four views and handleClick opens the
 * gift wall.
 */
package app.gift.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftutil.WebUtil;
import res.DrawableRes;
import res.IdRes;
import ads.AdManager;
import image.ImageLoader;

public class GiftViewHolder {
    private GiftEntity gift;
    private AnimParams animParams;
    private AppWallLayout layout;
    private ImageView coverView;
    private TextView titleView;
    private TextView nameView;
    private ImageView badgeView;

    public GiftViewHolder(AppWallLayout layout, AnimParams animParams) {
        this.layout = layout;
        this.animParams = animParams;
        initViews();
        setGift(null);
    }

    private void initViews() {
        // Lookups search the whole layout, so the first view with each id is used; a missing id
        // leaves the field null and its update is skipped.
        coverView = layout.findViewById(IdRes.giftIcon);
        titleView = layout.findViewById(IdRes.giftTitle);
        nameView = layout.findViewById(IdRes.giftDetails);
        badgeView = layout.findViewById(IdRes.giftBadge);
    }

    private void updateCover() {
        if (coverView != null)
            ImageLoader.load(coverView, gift == null ? null : gift.getIconPath(), animParams.getDefaultIconRes());
    }

    private void updateName() {
        if (nameView != null)
            nameView.setText(gift == null ? animParams.getDefaultDetails() : gift.getDetails());
    }

    private void updateTitle() {
        if (titleView != null)
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
    }

    private void updateBadge() {
        if (badgeView != null) {
            // Flag 0 wins over flag 1; no gift, or neither flag, hides the badge.
            if (gift != null) {
                boolean[] arr = WebUtil.getBadgeFlags(gift);
                if (arr[0]) {
                    badgeView.setImageResource(DrawableRes.badgePrimary);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                } else if (arr[1]) {
                    badgeView.setImageResource(DrawableRes.badgeSecondary);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            badgeView.setVisibility(View.GONE);
        }
    }

    public GiftEntity getGift() {
        return gift;
    }

    public void handleClick() {
        Context context = layout.getContext();
        GiftEntity giftEntity = gift;
        // The wall is opened on every click, before the null check, so a click with no gift set
        // still opens it; only a bound gift is passed on to AdManager.
        GiftActivity.open(context, 0);
        if (giftEntity == null) {
            return;
        }
        AdManager.getInstance().handleGiftClick(giftEntity);
    }

    public void setGift(GiftEntity giftEntity) {
        // Re-setting the same non-null instance does nothing; null always refreshes, so the
        // constructor shows the defaults.
        if (giftEntity != null && gift == giftEntity) {
            return;
        } else {
            this.gift = giftEntity;
        }
        updateCover();
        updateTitle();
        updateName();
        updateBadge();
    }
}
