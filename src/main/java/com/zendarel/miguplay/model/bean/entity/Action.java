/*
 * Generic Serializable carrier for a typed action. It holds a type string, untyped data, a URL, an
 * int code, three string arguments and untyped extra data, each set and read through accessors.
 */
package com.zendarel.miguplay.model.bean.entity;

import java.io.Serializable;

public class Action implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * mData and mExtraData are declared as Object, so serializing an Action fails with
     * NotSerializableException unless whatever is stored in them is itself serializable.
     */
    private Object mData;
    private String mUrl;
    private int mWhat;
    private String mType;
    private int mArg0;
    private int mArg1;

    private String mArg3;
    private String mArg4;
    private String mArg5;
    private Object mExtraData;

    /**
     * These key strings are static, so they are never part of a serialized Action.
     */
    public static  final String ACTION_KEY_ID="contentid";
    public static String CONTENTSETID ="contentSetId";
    public static String PACKAGEID ="packageId";

    public Action() {

    }

    public Action(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object obj) {
        this.mData = obj;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getWhat() {
        return mWhat;
    }

    public void setWhat(int what) {
        this.mWhat = what;
    }

    public void setArg3(String arg3) {
        mArg3 = arg3;
    }

    public void setArg4(String arg4) {
        mArg4 = arg4;
    }

    public String getArg3() {
        return mArg3;
    }

    public String getArg4() {
        return mArg4;
    }

    public String getArg5() {
        return mArg5;
    }

    public void setArg5(String arg5) {
        mArg5 = arg5;
    }

    public Object getExtraData() {
        return mExtraData;
    }

    public void setExtraData(Object extraData) {
        this.mExtraData = extraData;

    }

}
