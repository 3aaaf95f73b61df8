/*
 * Sends a GET request asynchronously with one shared OkHttpClient and delivers the result through
 * a StringCallback. The response is parsed on OkHttp's own thread by parseNetworkResponse. The
 * parsed value, or any failure, is then posted to the main thread through a Handler. Calls go
 * get(), url(), build(), execute(); the url is read only when execute runs.
 */
package lib.common;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A GET request over okhttp3: get().url(u).build().execute(callback). */
public class HttpRequestBuilder {
    /**
     * Shared by all requests, so they use one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Posts callbacks onto the main looper so that callback code can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;

    public static HttpRequestBuilder get() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    /** Runs the request; the callback's results arrive on the main thread. */
    public void execute(final StringCallback callback) {
        // The url is read here, so a later url() call on the same builder affects only later
        // executes.
        final Call call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                error(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx status goes to onError just as a network failure does, with the
                    // status code and url in the message.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // Runs on the network thread, so blocking reads of the body are fine here; the
                    // id passed is always 0.
                    final Object result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from parsing are caught too, so a parse failure reaches onError
                    // instead of onResponse.
                    error(c, e);
                } finally {
                    // The response is closed as soon as parsing ends, so parseNetworkResponse must
                    // read everything it needs from the body before it returns.
                    response.close();
                }
            }

            private void error(final Call c, final Exception e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e, 0);
                    }
                });
            }
        });
    }
}
