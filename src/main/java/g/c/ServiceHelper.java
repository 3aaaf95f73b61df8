/*
 * Ties a callback to ServiceManager's state. connect registers with ServiceManager and posts
 * onServiceConnected with a service whose getState is the current state's ordinal. Each later
 * state change arrives through stateChanged and is posted on the handler. disconnect unregisters
 * and drops the callback.
 */
package g.c;

import android.content.Context;
import android.os.Handler;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;

/**
 * A screen's connection to the VPN service (ServiceManager): once connected, the callback gets
 * the service and then every state change, on the given handler.
 */
public class ServiceHelper {

    public interface ServiceCallback {
        void onStateChanged(BaseService.State state, String profileName, String msg);

        void onServiceConnected(IShadowsocksService service);

        void onServiceStarted();

        void onServiceStopped();

        void trafficUpdated(long profileId, TrafficStats stats);

        void trafficPersisted(long profileId);
    }

    private final Handler handler;
    private ServiceCallback callback;

    /**
     * Every callback runs on this handler's thread.
     */
    public ServiceHelper(Handler handler, boolean listenForDeath) {
        this.handler = handler;
    }

    public void connect(Context context, final ServiceCallback callback) {
        this.callback = callback;
        ServiceManager.register(this);
        // The posted call uses the callback passed in, not the field, so it still arrives if
        // disconnect runs before the handler does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceConnected(new IShadowsocksService() {
                    @Override
                    public int getState() {
                        return ServiceManager.getState().ordinal();
                    }
                });
            }
        });
    }

    public void bind(Context context, ServiceCallback callback) {
        connect(context, callback);
    }

    public void disconnect(Context context) {
        ServiceManager.unregister(this);
        callback = null;
    }

    public void unbind(Context context) {
        disconnect(context);
    }

    /**
     * Called by ServiceManager for every state change. The field is read when the post runs, not
     * now, so a change queued before disconnect is dropped. onStateChanged comes first, with a
     * null profile name and message. It is followed by onServiceStarted for Connected or
     * onServiceStopped for Stopped; other states get only the first call.
     */
    void stateChanged(final BaseService.State state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ServiceCallback cb = callback;
                if (cb == null) {
                    return;
                }
                cb.onStateChanged(state, null, null);
                if (state == BaseService.State.Connected) {
                    cb.onServiceStarted();
                } else if (state == BaseService.State.Stopped) {
                    cb.onServiceStopped();
                }
            }
        });
    }
}
