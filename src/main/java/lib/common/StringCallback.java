/*
 * The three steps of HttpRequestBuilder's callback; every method receives an id that
 * HttpRequestBuilder always passes as 0.
 */
package lib.common;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of HttpRequestBuilder: parseNetworkResponse runs on the network thread and turns the
 * response into the value that onResponse then gets on the main thread; onError gets a failed
 * call, a non-2xx status or a parse error, also on the main thread.
 */
public abstract class StringCallback {

    /**
     * The value returned here reaches onResponse unchanged; throwing sends the call to onError
     * instead.
     */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
