/*
 * Binds one gift entry to a child view that it inflates into a given parent. It fills an icon,
 * title, details text and badge from a GiftEntity or, when no gift is set, from the defaults in
 * AnimParams. The constructor inflates and looks up the views, then calls setGift(null) so the
 * defaults show at once. handleClick turns a bit mask into launching the gift, opening the gift
 * wall or passing the gift to AdManager.
 */
package app.gift.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import debug.DebugLog;
import giftutil.WebUtil;
import res.DrawableRes;
import res.IdRes;
import ads.AdManager;
import app.gift.GiftLauncher;
import image.ImageLoader;

public class GiftAnimHolder {
    private GiftEntity gift;
    private AnimParams animParams;
    private ViewGroup parent;
    private ImageView coverView;
    private TextView titleView;
    private TextView nameView;
    private int position;
    private View view;
    private ImageView badgeView;

    public GiftAnimHolder(ViewGroup parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        initViews();
        setGift(null);
    }

    private void initViews() {
        // View.inflate with a root attaches the new view to parent and returns the parent, so the
        // new child is fetched by index; this takes it to be appended as the last child.
        View.inflate(parent.getContext(), animParams.getLayoutId(), parent);
        position = parent.getChildCount() - 1;
        view = parent.getChildAt(position);
        // Any of the four lookups may return null when the layout lacks that id, and each update
        // method then skips its view.
        coverView = view.findViewById(IdRes.giftIcon);
        titleView = view.findViewById(IdRes.giftTitle);
        nameView = view.findViewById(IdRes.giftDetails);
        badgeView = view.findViewById(IdRes.giftBadge);
        if (DebugLog.isEnabled()) {
            Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
        }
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

    /**
     * Flag 0 takes priority over flag 1; with no gift, or neither flag set, the badge is hidden
     * rather than left showing an earlier gift's badge.
     */
    private void updateBadge() {
        if (badgeView != null) {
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

    public void clearAnimation() {
        view.clearAnimation();
    }

    public GiftEntity getGift() {
        return gift;
    }

    public int getPosition() {
        return position;
    }

    /**
     * @param flag bit mask of the click actions to run; with no action run the gift wall is opened
     */
    public void handleClick(int flag) {
        Context context = parent.getContext();
        boolean handled = false;
        GiftEntity giftEntity = gift;
        // Bits are tested independently, so several actions can run in one call: flag 3 tracks and
        // launches the gift and opens the wall. Bits 1 and 4 need a gift, so flag 4 with no gift
        // runs nothing and the fallback below opens the wall.
        if ((flag & 1) == 1 && giftEntity != null) {
            handled = true;
            AdManager.getInstance().getTracker().track(giftEntity, true);
            GiftLauncher.launch(context, giftEntity, null);
        }
        if ((flag & 2) == 2) {
            handled = true;
            GiftActivity.open(context, 0);
        }

        if ((flag & 4) == 4 && giftEntity != null) {
            handled = true;
            AdManager.getInstance().handleGiftClick(giftEntity);
        }
        if (!handled)
            GiftActivity.open(context, 0);
    }

    public void setGift(GiftEntity giftEntity) {
        if (DebugLog.isEnabled()) {
            String title = giftEntity == null ? "null" : giftEntity.getTitle();
            Log.e("AnimChildHolder", "setGiftEntity:" + getPosition() + " title:" + title);
        }
        // The same non-null instance is ignored, so the icon is not reloaded; null always passes,
        // which is how the constructor applies the defaults.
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
