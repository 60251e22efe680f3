/*
 * Filters a gift list down to entries that are not installed, not hidden, have a poster URL and
 * sit at or after a reference entry's index. A null reference gives an empty list, and the strict
 * flag decides whether the reference's own index is included.
 */
package app.wall.query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftCandidateFilter implements GiftQuery<List<GiftEntity>> {
    private GiftEntity reference;
    private boolean strict;

    public GiftCandidateFilter(GiftEntity giftEntity, boolean strict) {
        this.reference = giftEntity;
        this.strict = strict;
    }

    @Override
    public List<GiftEntity> query(List<GiftEntity> giftEntities) {
        List<GiftEntity> candidates = new ArrayList<>();
        if (this.reference != null) {
            boolean strict = this.strict;
            int minIndex = this.reference.getIndex();
            // Non-strict mode raises the bound by one: with reference index 3, only indexes 4 and
            // up pass, while strict mode also accepts 3.
            if (!strict) {
                minIndex++;
            }
            for (GiftEntity entity : giftEntities) {
                if (!entity.isInstalled() && entity.getIndex() >= minIndex && entity.getPosterUrl() != null && !entity.isHidden()) {
                    candidates.add(entity);
                }
            }
        }
        return candidates;
    }
}
