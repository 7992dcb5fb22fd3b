/*
 * Bundles one plan's data and parcels it as a single unit: plan info, video info, advantages, game
 * detail, share data, expectations and picture strings. Nested single objects go through
 * writeParcelable and readParcelable. The two object lists use typed-list calls, and the pictures
 * use string-list calls. The Parcel constructor must read the members in exactly the order
 * writeToParcel writes them.
 */
package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.ShareRespEntity;

import java.util.ArrayList;

/**
 * 功能：游戏计划合集数据
 * 类描述：游戏计划合集数据
 */
public class PlanMode implements Parcelable {
    //游戏计划
    public PlaningBean planInfo;
    public VideoInfoBean videoInfo;
    public ArrayList<AdvantageInfo> advantageInfos;
    public ArrayList<LabelInfo> labelList;
    public GameDetail gameInfoResp;
    public ShareRespEntity shareResp;
    public ArrayList<PlanExpect> expectInfos;
    public ArrayList<String> planPicInfos;

    public PlanMode() {
    }

    /**
     * Stores the given references as they are, so the lists stay shared with the caller and are
     * not copied.
     */
    public PlanMode(PlaningBean planInfo, VideoInfoBean videoInfo, ArrayList<AdvantageInfo> advantageInfos, GameDetail gameInfoResp,
                    ShareRespEntity shareResp, ArrayList<PlanExpect> expectInfos, ArrayList<String> planPicInfos) {
        this.planInfo = planInfo;
        this.videoInfo = videoInfo;
        this.advantageInfos = advantageInfos;
        this.gameInfoResp = gameInfoResp;
        this.shareResp = shareResp;
        this.expectInfos = expectInfos;
        this.planPicInfos = planPicInfos;
    }

    /**
     * readParcelable needs each nested type's class loader, and the typed lists are rebuilt
     * through AdvantageInfo.CREATOR and PlanExpect.CREATOR. A list that was null when written
     * comes back as null.
     */
    protected PlanMode(Parcel in) {
        planInfo = in.readParcelable(PlaningBean.class.getClassLoader());
        videoInfo = in.readParcelable(VideoInfoBean.class.getClassLoader());
        advantageInfos = in.createTypedArrayList(AdvantageInfo.CREATOR);
        gameInfoResp = in.readParcelable(GameDetail.class.getClassLoader());
        shareResp = in.readParcelable(ShareRespEntity.class.getClassLoader());
        expectInfos = in.createTypedArrayList(PlanExpect.CREATOR);
        planPicInfos = in.createStringArrayList();
    }

    public static final Creator<PlanMode> CREATOR = new Creator<PlanMode>() {
        @Override
        public PlanMode createFromParcel(Parcel in) {
            return new PlanMode(in);
        }

        @Override
        public PlanMode[] newArray(int size) {
            return new PlanMode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor, so any new member has to be
        // added at the same position on both sides.
        dest.writeParcelable(planInfo, flags);
        dest.writeParcelable(videoInfo, flags);
        dest.writeTypedList(advantageInfos);
        dest.writeParcelable(gameInfoResp, flags);
        dest.writeParcelable(shareResp, flags);
        dest.writeTypedList(expectInfos);
        dest.writeStringList(planPicInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
