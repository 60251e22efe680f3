package startup;

import android.app.Application;

import app.audio.AudioController;
import app.player.PlaybackManager;

/**
 * A step of the app's start-up. Step 5 runs on the main thread when the first screen is created,
 * with the application set up: it creates the music and video players, so their handlers are bound
 * to the main thread.
 */
public class StartupTask {
    private final int step;

    public StartupTask(int step) {
        this.step = step;
    }

    public void startupAfterApplicationInitialized(Application application) {
        if (step == 5) {
            AudioController.getInstance();
            PlaybackManager.getInstance();
        }
    }
}
