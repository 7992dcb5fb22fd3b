/*
 * Holds a share URL and a second share string, and moves both through a Parcel in a fixed order.
 */
package com.zendarel.miguplay.model.bean.gamedetailbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareRespEntity implements Parcelable {
    public String shareUrl;
    public String weiboView;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // shareUrl is written before weiboView, and the Parcel constructor reads them in that same
        // order; swapping only one side would swap the two values.
        dest.writeString(this.shareUrl);
        dest.writeString(this.weiboView);
    }

    protected ShareRespEntity(Parcel in) {
        this.shareUrl = in.readString();
        this.weiboView = in.readString();
    }

    public static final Parcelable.Creator<ShareRespEntity> CREATOR = new Parcelable.Creator<ShareRespEntity>() {
        @Override
        public ShareRespEntity createFromParcel(Parcel source) {
            return new ShareRespEntity(source);
        }

        @Override
        public ShareRespEntity[] newArray(int size) {
            return new ShareRespEntity[size];
        }
    };
}
