/*
 * A single query run over a gift list that produces a result of type T.
 */
package app.wall.query;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftQuery<T> {
    T query(List<GiftEntity> giftEntities);
}
