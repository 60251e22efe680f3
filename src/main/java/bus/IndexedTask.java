package bus;

/**
 * A request to the media database (bus.MessageBus) chosen by its type, with one value: type 8
 * asks for the library id of the song whose path is the value.
 */
public class IndexedTask {
    public final int type;
    public Object value;

    public IndexedTask(int type) {
        this.type = type;
    }
}
