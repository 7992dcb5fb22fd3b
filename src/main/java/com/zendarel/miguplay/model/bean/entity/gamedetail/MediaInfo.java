package com.zendarel.miguplay.model.bean.entity.gamedetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medium of a game's detail page: type "1" is a picture, "2" a video (with its cover and
 * file size); subtype "3" marks a medium the detail pager leaves out.
 */
public class MediaInfo implements Parcelable {
    private String type;
    private String subtype;
    private String url;
    private String coverUrl;
    private String fileSize;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        this.type = in.readString();
        this.subtype = in.readString();
        this.url = in.readString();
        this.coverUrl = in.readString();
        this.fileSize = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.subtype);
        dest.writeString(this.url);
        dest.writeString(this.coverUrl);
        dest.writeString(this.fileSize);
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
