package res;

import free.online.hd.video.player.R;

/**
 * The drawables of the app wall's gift views.
 */
public class DrawableRes {
    public static final int badgePrimary = R.drawable.gift_badge_primary;
    public static final int badgeSecondary = R.drawable.gift_badge_secondary;
}
