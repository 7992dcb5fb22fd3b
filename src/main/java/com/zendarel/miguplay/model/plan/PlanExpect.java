/*
 * Carries one expectation option with its own id, the id of its plan and an orderFlag, and parcels
 * them for passing between Android components. writeToParcel writes a long, a string, a long and
 * an int. The Parcel constructor invoked by CREATOR reads back the same sequence, so the two must
 * always be changed together.
 */
package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：游戏计划，玩家期望
 * 类名称：PlanExpect
 * 类描述：游戏计划，玩家期望
 */
public class PlanExpect implements Parcelable {

    public long id;
    public String expectOption;
    public long planId;
    public int orderFlag;//0无优势 1有优 默认为无

    /**
     * The empty constructor leaves orderFlag at 0, the no-advantage default named in the field
     * comment, leaves the ids at 0 and leaves expectOption null.
     */
    public PlanExpect() {
    }

    public PlanExpect(long id, String expectOption, long planId, int orderFlag) {
        this.id = id;
        this.expectOption = expectOption;
        this.planId = planId;
        this.orderFlag = orderFlag;
    }

    /**
     * The order must mirror writeToParcel: id, expectOption, planId, orderFlag. Reading a long
     * where an int was written would corrupt every value after it.
     */
    protected PlanExpect(Parcel in) {
        id = in.readLong();
        expectOption = in.readString();
        planId = in.readLong();
        orderFlag = in.readInt();
    }

    public static final Creator<PlanExpect> CREATOR = new Creator<PlanExpect>() {
        @Override
        public PlanExpect createFromParcel(Parcel in) {
            return new PlanExpect(in);
        }

        @Override
        public PlanExpect[] newArray(int size) {
            return new PlanExpect[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.expectOption);
        dest.writeLong(this.planId);
        dest.writeInt(this.orderFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getExpectOption() {
        return expectOption;
    }

    public long getPlanId() {
        return planId;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setExpectOption(String expectOption) {
        this.expectOption = expectOption;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }
}
