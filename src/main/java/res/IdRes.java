package res;

import free.online.hd.video.player.R;

/**
 * The view ids of the app wall's gift views.
 */
public class IdRes {
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftTitle = R.id.gift_title;
    public static final int giftDetails = R.id.gift_details;
    public static final int giftBadge = R.id.gift_badge;
}
