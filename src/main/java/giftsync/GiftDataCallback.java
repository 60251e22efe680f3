package giftsync;

import giftdata.GiftList;

/**
 * Receives the loads of a GiftUpdater. taskFrom is 0 for a load from local storage and 1 for an
 * update.
 */
public interface GiftDataCallback {

    void onGiftLoadBegin(int taskFrom);

    /**
     * giftResult is null when the load failed.
     */
    void onGiftLoadEnd(int taskFrom, GiftList giftResult);
}
