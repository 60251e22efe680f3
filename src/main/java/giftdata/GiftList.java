package giftdata;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app wall's gift list. All methods are synchronized, because loads fill it on a background
 * thread while the UI reads it.
 */
public class GiftList {
    private final List<GiftEntity> gifts = new ArrayList<>();

    public synchronized void add(GiftEntity gift) {
        gifts.add(gift);
    }

    /**
     * Sorts the gifts by order and numbers them, so each gift's index is its position.
     */
    public synchronized void prepare() {
        Collections.sort(gifts, new Comparator<GiftEntity>() {
            @Override
            public int compare(GiftEntity o1, GiftEntity o2) {
                return Integer.compare(o1.order, o2.order);
            }
        });
        for (int i = 0; i < gifts.size(); i++) {
            gifts.get(i).setIndex(i);
        }
    }

    /**
     * Replaces the content with the gifts of the other list.
     */
    public void setAll(GiftList other) {
        List<GiftEntity> copy = other.getGifts();
        synchronized (this) {
            gifts.clear();
            gifts.addAll(copy);
        }
    }

    /**
     * A copy of the gifts, safe to walk while the list changes.
     */
    public synchronized List<GiftEntity> getGifts() {
        return new ArrayList<>(gifts);
    }

    public synchronized int getCount() {
        return gifts.size();
    }

    public synchronized boolean isEmpty() {
        return gifts.isEmpty();
    }

    public synchronized void clear() {
        gifts.clear();
    }

    /**
     * Sets the installed flag of the gifts of the package; true when one of them changed.
     */
    public synchronized boolean updateInstallState(String packageName, boolean installed) {
        boolean changed = false;
        for (GiftEntity gift : gifts) {
            if (packageName.equals(gift.getPackageName()) && gift.isInstalled() != installed) {
                gift.setInstalled(installed);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public synchronized String toString() {
        return "GiftList" + gifts;
    }
}
