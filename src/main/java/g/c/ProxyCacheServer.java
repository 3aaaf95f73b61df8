/*
 * Maps a video url to a local file url when the cache folder already holds a file of the same
 * name.
 */
package g.c;

import android.net.Uri;

import java.io.File;

/**
 * The cache of played videos in one folder: a video's url leads to its local copy when the
 * folder holds one (by the url's file name), else to the url itself.
 */
public class ProxyCacheServer {
    private final File cacheDir;

    public ProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Example: a url ending in clip.mp4, with clip.mp4 in the folder, gives that file's url; a url
     * with no path, or whose name is a folder, comes back unchanged.
     */
    public String getProxyUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File cached = name != null ? new File(cacheDir, name) : null;
        return cached != null && cached.isFile() ? Uri.fromFile(cached).toString() : url;
    }
}
