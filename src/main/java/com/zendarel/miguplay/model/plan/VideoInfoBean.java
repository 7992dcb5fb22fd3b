package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a game plan: its URL, cover picture and file size.
 */
public class VideoInfoBean implements Parcelable {
    public String videoUrl;
    public String coverUrl;
    public String fileSize;

    public VideoInfoBean() {
    }

    protected VideoInfoBean(Parcel in) {
        videoUrl = in.readString();
        coverUrl = in.readString();
        fileSize = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfoBean> CREATOR = new Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel in) {
            return new VideoInfoBean(in);
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };
}
