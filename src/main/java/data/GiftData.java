package data;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * The gifts the app wall shows, in wall order.
 */
public class GiftData {
    public final List<GiftEntity> gifts;

    public GiftData(List<GiftEntity> gifts) {
        this.gifts = gifts;
    }
}
