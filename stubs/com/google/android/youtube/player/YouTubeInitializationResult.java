package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (not the API itself): the result of a failed
 * player initialization. The stand-in's initialization always succeeds.
 */
public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS exists here, while the real enum also lists its failure reasons.
     */
    SUCCESS
}
