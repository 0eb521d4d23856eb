/*
 * A Parcelable holder for seven string fields of a video, so it can travel in Intents and Bundles.
 * writeToParcel and CREATOR write and read the strings in one fixed order.
 */
package video;

import android.os.Parcel;
import android.os.Parcelable;

/** A YouTube video as the Data API describes it. */
public final class Video implements Parcelable {
    public final String videoId;
    public final String title;
    public final String description;
    public final String publishedAt;
    public final String thumbnailUrl;
    public final String duration;
    public final String channelTitle;

    public Video(String videoId, String title, String description, String publishedAt, String thumbnailUrl,
            String duration, String channelTitle) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.publishedAt = publishedAt;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.channelTitle = channelTitle;
    }

    /**
     * Reads the strings back in exactly the order writeToParcel writes them. Adding or reordering
     * a field means changing both places, or values land in the wrong fields.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any field may be null; writeString stores null, and readString returns it as null.
        out.writeString(videoId);
        out.writeString(title);
        out.writeString(description);
        out.writeString(publishedAt);
        out.writeString(thumbnailUrl);
        out.writeString(duration);
        out.writeString(channelTitle);
    }
}
