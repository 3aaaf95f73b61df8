/*
 * Wraps a single video address, fixed at construction since the field is final.
 */
package com.tools.dminibrowser.model;

/** One address of a video the player can switch to. */
public class SwitchVideoModel {
    private final String url;

    public SwitchVideoModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
