/*
 * Adds nothing to EventMessage and passes the code straight to its constructor.
 */
package ads.manager;

import g.c.EventMessage;

/** The EventMessage that MainView posts for the remote config (code 101). */
public class ConfigEvent<T> extends EventMessage<T> {

    public ConfigEvent(int code) {
        super(code);
    }
}
