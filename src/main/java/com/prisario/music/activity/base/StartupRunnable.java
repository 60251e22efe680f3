package com.prisario.music.activity.base;

import sync.MediaStoreSync;

/**
 * Start-up work run off the main thread once the media permission is held (type 0: bring the
 * media library up to date).
 */
public class StartupRunnable implements Runnable {
    private final Object owner;
    private final int type;

    public StartupRunnable(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 0) {
            MediaStoreSync.getInstance().sync();
        }
    }
}
