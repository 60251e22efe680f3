package app.model;

/**
 * Posted when the lock-screen player setting changed outside the settings screen.
 */
public class LockScreenEvent {
}
