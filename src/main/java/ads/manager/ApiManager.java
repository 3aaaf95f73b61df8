/*
 * Builds two Retrofit clients once, lazily, on the first getInstance call, and hands out their
 * service interfaces. Callers enqueue or execute the returned Call objects themselves. The news
 * client delivers its callbacks on the main looper. The video client keeps Retrofit's platform
 * default executor.
 */
package ads.manager;

import android.os.Handler;
import android.os.Looper;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.model.YouTubeVedioBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The web services the app reads, over Retrofit; each base URL is a string resource. */
public class ApiManager {
    private static ApiManager instance;
    private final NewsService newsService;
    private final VideoService videoService;

    /** The news service: top headlines of a country, optionally of one category. */
    public interface NewsService {
        @GET("v2/top-headlines")
        Call<GoogleNewsBean> getGoogleNews(@Query("country") String country, @Query("category") String category,
                                           @Query("apiKey") String apiKey);
    }

    /** The video service: the YouTube Data API's search, called with the screen's parameters. */
    public interface VideoService {
        @GET("youtube/v3/search")
        Call<YouTubeVedioBean> getVedioBean(@QueryMap Map<String, String> params);
    }

    /**
     * Base URLs are read from resources only here, so they are fixed for the life of the instance.
     * Retrofit's baseUrl throws if a URL's path does not end in '/'.
     */
    private ApiManager() {
        newsService = new Retrofit.Builder()
                .baseUrl(DMiniBrowserApp.getContext().getString(R.string.news_api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Replies are handled on the main thread, where the screens update their views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(NewsService.class);
        videoService = new Retrofit.Builder()
                .baseUrl(DMiniBrowserApp.getContext().getString(R.string.youtube_api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VideoService.class);
    }

    /**
     * synchronized keeps two threads from each building an instance on the first call.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public NewsService getNewsService() {
        return newsService;
    }

    public VideoService getService() {
        return videoService;
    }
}
