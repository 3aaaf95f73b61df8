/*
 * Travels between screens through a Parcel. writeToParcel writes the five fields in a fixed order,
 * and CREATOR rebuilds an entity with the Parcel constructor, which reads them back in that same
 * order. Only id, videoId and title have getters; webView and category ride along in the parcel.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the video news, handed to the detail screens as the extra
 * "extra_youtube_news_entity_detail": its place in its list, YouTube id and title, whether it plays
 * in the web page player (the YouTube app is missing) and its category.
 */
public class YouTubeVideoEntity implements Parcelable {
    private long id;
    private String videoId;
    private String title;
    private boolean webView;
    private String category;

    public YouTubeVideoEntity(long id, String videoId, String title, boolean webView, String category) {
        this.id = id;
        this.videoId = videoId;
        this.title = title;
        this.webView = webView;
        this.category = category;
    }

    /**
     * Reads long, string, string, byte, string, exactly as writeToParcel writes them; reordering
     * either side shifts every later read and scrambles the fields.
     */
    protected YouTubeVideoEntity(Parcel in) {
        id = in.readLong();
        videoId = in.readString();
        title = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        webView = in.readByte() != 0;
        category = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeByte((byte) (webView ? 1 : 0));
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name when it unpacks the extra; without it
     * the entity cannot be read back.
     */
    public static final Creator<YouTubeVideoEntity> CREATOR = new Creator<YouTubeVideoEntity>() {
        @Override
        public YouTubeVideoEntity createFromParcel(Parcel in) {
            return new YouTubeVideoEntity(in);
        }

        @Override
        public YouTubeVideoEntity[] newArray(int size) {
            return new YouTubeVideoEntity[size];
        }
    };
}
