/*
 * Holds one static service state for the whole app and a list of registered ServiceHelpers. Every
 * state write goes through setState, which tells each helper, and each helper posts the change to
 * its own handler. Start and stop requests only move the state, with the Connected step posted on
 * the main looper.
 */
package g.c;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.bg.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN service link over the shadowsocks stand-in (no tunnel is built, so the chosen profile is
 * not kept): it keeps the service state, which is Stopped until a start moves it Connecting -> Connected;
 * a stop moves it Stopping -> Stopped. Every connected ServiceHelper hears each change.
 */
public class ServiceManager {
    public static Application app;
    private static BaseService.State state = BaseService.State.Stopped;
    private static final List<ServiceHelper> helpers = new ArrayList<>();
    /**
     * startService's Connected step runs on this handler's next turn, after the Connecting change
     * has been handed to the helpers.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application application, String configureClassName) {
        app = application;
    }

    public static void start(Application application, String configureClassName) {
        init(application, configureClassName);
    }

    public static void switchProfile(long id) {
    }

    /** Connects with the chosen profile; the connection is made on the next main-loop turn. */
    public static void startService() {
        // A state that can stop counts as already started, so a second start does nothing.
        if (state.getCanStop()) {
            return;
        }
        setState(BaseService.State.Connecting);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Any state change in between, such as a stop, keeps the state from moving to
                // Connected.
                if (state == BaseService.State.Connecting) {
                    setState(BaseService.State.Connected);
                }
            }
        });
    }

    public static void stopService() {
        // Stopping and Stopped are set back to back, so helpers still hear both, in that order, on
        // their handlers.
        if (state.getCanStop()) {
            setState(BaseService.State.Stopping);
            setState(BaseService.State.Stopped);
        }
    }

    public static void stop() {
        stopService();
    }

    static BaseService.State getState() {
        return state;
    }

    /**
     * Registering twice keeps one entry, so a helper hears each change once.
     */
    static void register(ServiceHelper helper) {
        if (!helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    static void unregister(ServiceHelper helper) {
        helpers.remove(helper);
    }

    private static void setState(BaseService.State newState) {
        state = newState;
        // Iterates over a copy so a helper may register or unregister while the helpers are being
        // told.
        for (ServiceHelper helper : new ArrayList<>(helpers)) {
            helper.stateChanged(newState);
        }
    }
}
