/*
 * Returns the first list entry that equals the stored target by its equals method, or null when
 * none does, so a caller gets the list's own instance of an equal entity.
 */
package app.wall.query;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftIdentityMatcher implements GiftQuery<GiftEntity> {
    private GiftEntity target;

    public GiftIdentityMatcher(GiftEntity giftEntity) {
        this.target = giftEntity;
    }

    @Override
    public GiftEntity query(List<GiftEntity> giftEntities) {
        for (GiftEntity entity : giftEntities) {
            if (entity.equals(this.target)) {
                return entity;
            }
        }
        return null;
    }
}
