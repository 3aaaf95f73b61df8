/*
 * Forwards to GSYVideoManager.releaseAllVideos and keeps no state of its own.
 */
package lib.common;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** Stops the video player and frees it. */
public class PlayerCleaner {

    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }
}
