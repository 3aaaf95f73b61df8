/*
 * Walks the reply's items once and skips those without a video id. Each remaining item becomes one
 * YouTubeVideoEntity with its position, id and title, plus the caller's flags.
 */
package ads.manager;

import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.ArrayList;
import java.util.List;

/** Turns a YouTube search reply into the video entities the lists show. */
public class VideoEntityConverter {

    /**
     * One entity per item that is a video, in the reply's order, numbered from 0.
     * webView: the videos play in the web page player; category: the list they belong to.
     */
    public static List<YouTubeVideoEntity> convert(YouTubeVedioBean bean, boolean webView, String category) {
        List<YouTubeVideoEntity> videos = new ArrayList<>();
        // A null reply, or one with no item list, gives an empty list, never null.
        if (bean == null || bean.getItems() == null) {
            return videos;
        }
        for (YouTubeVedioBean.ItemsBean item : bean.getItems()) {
            // Channels and playlists have no video id.
            if (item.getId() == null || item.getId().getVideoId() == null) {
                continue;
            }
            String title = item.getSnippet() == null ? "" : item.getSnippet().getTitle();
            // Numbering by the list's current size leaves no gaps: items video, channel, video are
            // numbered 0 and 1. A missing snippet gives an empty title.
            videos.add(new YouTubeVideoEntity(videos.size(), item.getId().getVideoId(), title, webView, category));
        }
        return videos;
    }
}
