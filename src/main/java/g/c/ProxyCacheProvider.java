/*
 * Builds a new ProxyCacheServer on every call; a null folder falls back to the cache subfolder,
 * which is not created here.
 */
package g.c;

import android.content.Context;

import java.io.File;

/** The video cache of a folder; with none given, the app's cache folder "video-cache". */
public class ProxyCacheProvider {

    public static ProxyCacheServer getProxy(Context context, File cacheDir) {
        return new ProxyCacheServer(cacheDir != null ? cacheDir : new File(context.getCacheDir(), "video-cache"));
    }
}
