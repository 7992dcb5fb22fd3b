/*
 * Carries a game's detail, media, share, evaluation and label data, and can be passed through an
 * Android Parcel. Only some fields are parceled: writeToParcel writes three of them, and the
 * Parcel constructor reads the same three back in the same order. As a result, evaluateList,
 * shareResp and labelList come back null after a round trip.
 */
package com.zendarel.miguplay.model.bean.gamedetailbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.model.bean.entity.gamedetail.ShareInfo;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;

import java.util.ArrayList;

public class GameDetailBean implements Parcelable {
    public GameDetail gameInfoResp;

    public ArrayList<MediaInfo> mediaList;
    public ArrayList<JudeListEntity> evaluateList;
    public ArrayList<ShareInfo> shareUrlList;

    public ShareRespEntity shareResp;
    public ArrayList<LabelListBean> labelList;

    public GameDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly, because a
        // Parcel stores values by position, not by field name.
        dest.writeParcelable(this.gameInfoResp, flags);
        dest.writeTypedList(this.mediaList);
        dest.writeTypedList(this.shareUrlList);
    }

    protected GameDetailBean(Parcel in) {
        // Uses GameDetail's class loader so the nested Parcelable's class can be found when
        // unparceling.
        this.gameInfoResp = in.readParcelable(GameDetail.class.getClassLoader());
        this.mediaList = in.createTypedArrayList(MediaInfo.CREATOR);
        this.shareUrlList = in.createTypedArrayList(ShareInfo.CREATOR);
    }

    public static final Parcelable.Creator<GameDetailBean> CREATOR = new Parcelable.Creator<GameDetailBean>() {
        @Override
        public GameDetailBean createFromParcel(Parcel source) {
            return new GameDetailBean(source);
        }

        @Override
        public GameDetailBean[] newArray(int size) {
            return new GameDetailBean[size];
        }
    };
}
