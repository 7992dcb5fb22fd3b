/*
 * Bag of nineteen optional string attributes that serves as the extra of a BIInfo analytics record
 * and crosses Android boundaries as a Parcelable. The parcel constructor and writeToParcel each
 * walk every field in one fixed order, the eleven named fields and then rese1 through rese8, so a
 * new field must go at the same position in both. Each field is plain text with no parsing or
 * validation, and unset fields stay null. toString joins all fields in that same order for
 * logging.
 */
package com.zendarel.miguplay.model.bean.BI;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraBean implements Parcelable {

    public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
        @Override
        public ExtraBean createFromParcel(Parcel in) {
            return new ExtraBean(in);
        }

        @Override
        public ExtraBean[] newArray(int size) {
            return new ExtraBean[size];
        }
    };

    /**
     * PageName : 云游控制页
     * Index : 0
     * GameId : 666
     * Reason : 0
     * definition : 标清
     * network : 正常
     */
    private String pageName;
    /**
     * page and pageName are separate fields, each parceled and printed independently; setting one
     * does not fill the other.
     */
    private String page;
    private String index;
    private String gameId;
    private String reason;
    private String definition;
    private String network;
    private String topicIndex;
    private String topicName;
    private String labelName;
    private String keyword;
    /**
     * rese1 through rese8 are generic string slots given no meaning by this class; they travel and
     * print after keyword in numeric order.
     */
    private String rese1;
    private String rese2;
    private String rese3;
    private String rese4;
    private String rese5;
    private String rese6;
    private String rese7;
    private String rese8;

    public ExtraBean() {
    }

    public String getRese1() {
        return rese1;
    }

    public void setRese1(String rese1) {
        this.rese1 = rese1;
    }

    /**
     * Must read exactly nineteen strings in the order writeToParcel writes them; one missing or
     * swapped read misplaces every later value, for example network landing in definition.
     */
    protected ExtraBean(Parcel in) {
        pageName = in.readString();
        page = in.readString();
        index = in.readString();
        gameId = in.readString();
        reason = in.readString();
        definition = in.readString();
        network = in.readString();
        topicIndex = in.readString();
        topicName = in.readString();
        labelName = in.readString();
        keyword = in.readString();
        // The numbered slots are read only after all eleven named fields, matching their position
        // on the write side.
        rese1 = in.readString();
        rese2 = in.readString();
        rese3 = in.readString();
        rese4 = in.readString();
        rese5 = in.readString();
        rese6 = in.readString();
        rese7 = in.readString();
        rese8 = in.readString();
    }

    /**
     * flags is not consulted, because every field is a String written directly with no nested
     * parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the contract the parcel constructor depends on; change both together
        // or not at all.
        dest.writeString(pageName);
        dest.writeString(page);
        dest.writeString(index);
        dest.writeString(gameId);
        dest.writeString(reason);
        dest.writeString(definition);
        dest.writeString(network);
        dest.writeString(topicIndex);
        dest.writeString(topicName);
        dest.writeString(labelName);
        dest.writeString(keyword);
        dest.writeString(rese1);
        dest.writeString(rese2);
        dest.writeString(rese3);
        dest.writeString(rese4);
        dest.writeString(rese5);
        dest.writeString(rese6);
        dest.writeString(rese7);
        dest.writeString(rese8);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getPageName and getPage read different fields, so callers must pick the one that was
     * actually filled.
     */
    public String getPageName() {
        return pageName;
    }

    public String getPage() {
        return page;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getIndex() {
        return index;
    }

    public String getGameId() {
        return gameId;
    }

    public String getReason() {
        return reason;
    }

    public String getDefinition() {
        return definition;
    }

    public String getNetwork() {
        return network;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(String topicIndex) {
        this.topicIndex = topicIndex;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRese2() {
        return rese2;
    }

    public void setRese2(String rese2) {
        this.rese2 = rese2;
    }

    public String getRese3() {
        return rese3;
    }

    public void setRese3(String rese3) {
        this.rese3 = rese3;
    }

    public String getRese4() {
        return rese4;
    }

    public void setRese4(String rese4) {
        this.rese4 = rese4;
    }

    public String getRese5() {
        return rese5;
    }

    public void setRese5(String rese5) {
        this.rese5 = rese5;
    }

    public String getRese6() {
        return rese6;
    }

    public void setRese6(String rese6) {
        this.rese6 = rese6;
    }

    public String getRese7() {
        return rese7;
    }

    public void setRese7(String rese7) {
        this.rese7 = rese7;
    }

    public String getRese8() {
        return rese8;
    }

    public void setRese8(String rese8) {
        this.rese8 = rese8;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and preceded by --, so with only pageName "Home"
        // set the text begins ExtraBean{--'Home'--'null'--'null' and ends --'null'}, always
        // showing all nineteen slots. Unlike BIInfo.toString it adds no line break.
        return "ExtraBean{" + "--" +"'"+ pageName + "'" + "--" + "'" + page + "'" + "--" + "'"
                + index + "'" + "--" + "'" + gameId + "'" + "--" + "'"
                + reason + "'" + "--" + "'" + definition + "'" + "--" + "'"
                + network + "'" + "--" + "'" + topicIndex + "'" + "--" + "'"
                + topicName + "'" + "--" + "'" + labelName + "'" + "--" + "'"
                + keyword + "'" + "--" + "'" + rese1 + "'" + "--" + "'"
                + rese2 + "'" + "--" + "'" + rese3 + "'" + "--" + "'"
                + rese4 + "'" + "--" + "'" + rese5 + "'" + "--" + "'"
                + rese6 + "'" + "--" + "'" + rese7 + "'" + "--" + "'"
                + rese8 + "'"+"}";
    }
}
