/*
 * Carries only an int code; the type parameter holds no value, so listeners tell events apart by
 * getCode alone.
 */
package g.c;

/**
 * An event on the app's EventBus, told apart by its code (NewMainActivity: 200 a download
 * finished, 300 close the screen, 400 and 500 load the pending URL).
 */
public class EventMessage<T> {
    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
