/*
 * Matches a key against each gift's icon URL, then its poster URL, in list order, and marks the
 * matched image as loaded on that entity. A null key or no match returns null.
 */
package app.wall.query;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftSelector implements GiftQuery<GiftEntity> {
    private String targetKey;

    public GiftSelector(String targetKey) {
        this.targetKey = targetKey;
    }

    // Flags the first gift whose icon or poster URL matches; only an icon match is returned.
    @Override
    public GiftEntity query(List<GiftEntity> giftEntities) {
        if (this.targetKey != null) {
            for (GiftEntity giftEntity : giftEntities) {
                if (this.targetKey.equals(giftEntity.getIconUrl())) {
                    giftEntity.setIconLoaded(true);
                    return giftEntity;
                } else if (this.targetKey.equals(giftEntity.getPosterUrl())) {
                    giftEntity.setPosterLoaded(true);
                    return null;
                }
            }
        }
        return null;
    }
}
