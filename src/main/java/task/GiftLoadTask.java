package task;

import android.os.Handler;
import android.os.Looper;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.FragmentPageGame;

import java.util.ArrayList;
import java.util.List;

import gift.GiftManager;

/**
 * Fills the game page: picks the visible gifts of the given type off the main thread, then shows
 * them on the page, the first six in its first grid and the rest in the second.
 */
public class GiftLoadTask implements Runnable {
    private static final int FIRST_GRID_SIZE = 6;
    private final FragmentPageGame page;
    private final int type;

    /**
     * @param type the GiftEntity type shown (19: games)
     */
    public GiftLoadTask(FragmentPageGame page, int type) {
        this.page = page;
        this.type = type;
    }

    @Override
    public void run() {
        GiftManager manager = GiftManager.getInstance().content;
        List<GiftEntity> gifts = manager.ready ? manager.content.gifts : new ArrayList<GiftEntity>(0);
        final ArrayList<GiftEntity> first = new ArrayList<>();
        final ArrayList<GiftEntity> second = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            if (gift.getType() == type && !gift.hidden) {
                (first.size() < FIRST_GRID_SIZE ? first : second).add(gift);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (page.viewDestroyed) {
                    return;
                }
                page.firstLoad = false;
                page.firstAdapter.items = first;
                page.firstAdapter.notifyDataSetChanged();
                page.secondAdapter.items = second;
                page.secondAdapter.notifyDataSetChanged();
                page.setState(first.isEmpty() ? 3 : 1);
            }
        });
    }
}
