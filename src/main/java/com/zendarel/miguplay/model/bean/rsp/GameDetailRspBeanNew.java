/*
 * Describes the newer game detail response. resultData is a Data object that groups share info, a
 * GameDetail, score entries (judeList), screenshots, share URLs and labels. JudeListEntity orders
 * entries by source, while ShareRespEntity and LabelListEntity keep their values in private fields
 * behind getters and setters. The outer class implements Parcelable through a protected Parcel
 * constructor and a CREATOR, and its inner classes are non-static, so each one needs an enclosing
 * instance.
 */
package com.zendarel.miguplay.model.bean.rsp;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.model.bean.entity.gamedetail.ShareInfo;

import java.util.ArrayList;

public class GameDetailRspBeanNew extends BaseRspBean<GameDetailRspBeanNew.Data> implements Parcelable {
    public class Data{



        public ShareRespEntity shareResp;
        /**
         * 游戏详情
         */
      public  GameDetail gameDetailList;
        public ArrayList<JudeListEntity> judeList;
        /*截图*/
        public ArrayList<MediaInfo> urlList;
        public ArrayList<ShareInfo>  shareUrlList;
        /**
         * 游戏标签
         */
        public ArrayList<LabelListEntity> labelList;
    }


    public class JudeListEntity implements Comparable<JudeListEntity>{

        public String source;
        public String score;




        @Override
        public int compareTo(@NonNull GameDetailRspBeanNew.JudeListEntity o) {
            // Ordering is by source alone, compared as strings, so two entries with the same
            // source but different scores compare as equal (0). A null source throws a
            // NullPointerException.
            return this.source.compareTo(o.source);
        }
    }

    /**
     * Holds the share URL and share image as private fields, which are reached only through the
     * accessors below.
     */
    public class  ShareRespEntity  {
        private String shareUrl;//分享地址
        private String weiboView;//分享图片
        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
        public void setWeiboView(String weiboView) {
            this.weiboView = weiboView;
        }
        public String getShareUrl() {
            return shareUrl;
        }
        public String getWeiboView() {
            return weiboView;
        }
    }

    public class LabelListEntity{

        /**
         * labelName : 策略
         */

        private String labelName;

        public  void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public  String getLabelName() {
            return labelName;
        }
    }

    protected GameDetailRspBeanNew(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * createFromParcel builds a new instance through the protected Parcel constructor. newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<GameDetailRspBeanNew> CREATOR = new Parcelable.Creator<GameDetailRspBeanNew>() {
        @Override
        public GameDetailRspBeanNew createFromParcel(Parcel in) {
            return new GameDetailRspBeanNew(in);
        }

        @Override
        public GameDetailRspBeanNew[] newArray(int size) {
            return new GameDetailRspBeanNew[size];
        }
    };

}
