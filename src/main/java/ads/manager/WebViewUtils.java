/*
 * Prepares a WebView as the video player: it turns on scripts and playback without a user gesture,
 * sets a chrome client, and then loads the bundled player page, so the page's scripts already run
 * on the first load.
 */
package ads.manager;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Sets a WebView up as the video player: scripts on, and the player page (assets) loaded. */
public class WebViewUtils {
    /** The page's script loadVideoById(videoId, startSeconds, quality) plays a YouTube video. */
    public static final String PLAYER_PAGE = "file:///android_asset/video_player.html";

    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this, playback that the page's script starts, rather than a tap, would be held
        // back.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Video in a page plays only with a chrome client.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(PLAYER_PAGE);
    }
}
