package com.shuyu.gsyvideoplayer.utils;

/**
 * Part of the GSYVideoPlayer replacement: how the picture fills the player, one setting for every
 * player. SCREEN_TYPE_DEFAULT fits the whole picture in; SCREEN_MATCH_FULL stretches it over the
 * player.
 */
public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_MATCH_FULL = -4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    /** android.media.MediaPlayer picks the hardware decoder by itself: there is nothing to switch on. */
    public static void enableMediaCodec() {
    }
}
