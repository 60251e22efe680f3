package app.lock;

/**
 * When the privacy lock asks for the password again: at once, one minute after leaving, or on
 * leaving the app. The value is what the settings store.
 */
public enum LeaveType {
    TYPE_IMMEDIATELY(0),
    TYPE_AFTER(1),
    TYPE_LEAVE(2);

    private final int value;

    LeaveType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
