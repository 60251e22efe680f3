package lifecycle;

import app.base.ActivityListener;

/**
 * An open screen of the app, as the player keeps track of it among its listeners.
 */
public interface TrackedActivity extends ActivityListener {
}
