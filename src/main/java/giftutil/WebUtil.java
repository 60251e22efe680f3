package giftutil;

import com.prisario.appwall.GiftEntity;

/**
 * Helpers of the app wall's gift views.
 */
public class WebUtil {

    /**
     * The badges the gift asks for: [0] the primary badge (bit 1 of its badge), [1] the secondary
     * one (bit 2).
     */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        int badge = gift.getBadge();
        return new boolean[]{(badge & 1) != 0, (badge & 2) != 0};
    }
}
