/*
 * Holds one plan entry and parcels it: id, name, brief, icon, orientation, support flag, game id,
 * status, developer picture and failure text. The ten fields are package-private, so code outside
 * the package reaches them through the getters and setters. writeToParcel writes them in
 * declaration order. The Parcel constructor, used by CREATOR, reads them back in that same order.
 */
package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：gamePlanList 请求获取 bean
 * 类名称：PlaningBean
 * 类描述：请求获取 bean
 */

public class PlaningBean implements Parcelable {

    long id;
    String name;
    String brief;
    String icon;
    int portrait;
    int isSupport;
    String gameId;
    /**
     * The five codes listed here line up with the SupportStatusSelect values 0x01 to 0x05.
     */
    int planStatus;//1预备 2支持中 3准备 4成功 5失败
    String developerPic;
    String failure;

    /**
     * Leaves the numeric fields at 0 and the strings null. A planStatus of 0 is none of the five
     * listed codes.
     */
    public PlaningBean() {
    }

    public PlaningBean(long id, String name, String brief, String icon, int portrait, int isSupport,
                       String gameId, int planStatus, String developerPic, String failure) {
        this.id = id;
        this.name = name;
        this.brief = brief;
        this.icon = icon;
        this.portrait = portrait;
        this.isSupport = isSupport;
        this.gameId = gameId;
        this.planStatus = planStatus;
        this.developerPic = developerPic;
        this.failure = failure;
    }

    /**
     * Reads in declaration order, mixing strings and ints exactly as writeToParcel emits them. For
     * example, portrait and isSupport are two ints in a row between icon and gameId. Swapping them
     * would silently exchange their values instead of failing.
     */
    protected PlaningBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        brief = in.readString();
        icon = in.readString();
        portrait = in.readInt();
        isSupport = in.readInt();
        gameId = in.readString();
        planStatus = in.readInt();
        developerPic = in.readString();
        failure = in.readString();
    }

    public static final Creator<PlaningBean> CREATOR = new Creator<PlaningBean>() {
        @Override
        public PlaningBean createFromParcel(Parcel in) {
            return new PlaningBean(in);
        }

        @Override
        public PlaningBean[] newArray(int size) {
            return new PlaningBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes through writeLong to match readLong, so changing its type means changing both
        // sides.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(brief);
        dest.writeString(icon);
        dest.writeInt(portrait);
        dest.writeInt(isSupport);
        dest.writeString(gameId);
        dest.writeInt(planStatus);
        dest.writeString(developerPic);
        dest.writeString(failure);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public String getIcon() {
        return icon;
    }

    public int getPortrait() {
        return portrait;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public String getGameId() {
        return gameId;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public String getDeveloperPic() {
        return developerPic;
    }

    public String getFailure() {
        return failure;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setDeveloperPic(String developerPic) {
        this.developerPic = developerPic;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }
}
