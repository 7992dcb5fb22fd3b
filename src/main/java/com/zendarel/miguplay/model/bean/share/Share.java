/*
 * Abstract base for one share target. It stores the Context and the chosen SharePlatform, and
 * declares four share overloads: one for a UrlBean, one for an image path, one for an image path
 * with text, and one for a Bitmap with text. It also provides getShareUrl, which tags a link with
 * the target it is shared to.
 */
package com.zendarel.miguplay.model.bean.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 进行分享的基类
 */

public abstract class Share {


    /**
     * 分享类型 视频
     */
    public static final int SHARE_TYPE_VIDEO = 1;
    /**
     * 分享类型 游戏
     */
    public static final int SHARE_TYPE_GAME = 2;
    /**
     * 分享类型 Url
     */
    public static final int SHARE_TYPE_URL = 3;
    /**
     * 分享类型 直播
     */
    public static final int SHARE_TYPE_LIVE = 4;
    /**
     * 分享类型 直播中
     */
    public static final int SHARE_TYPE_LIVING = 5;
    /**
     * 当前分享类型
     */

    public int shareType = SHARE_TYPE_URL;


    protected Context context;
    public ShareRespBean.SharePlatform platform;

    /**
     * The platform set here decides which target each share overload sends to in subclasses.
     */
    public Share(Context context, ShareRespBean.SharePlatform platform) {
        this.context = context;
        this.platform = platform;
    }

    /**
     * 进行分享url
     *
     * @param urlBean     bean类
     * @param isNeedToast 是否提示分享结果
     */
    public abstract void share(UrlBean urlBean, Boolean isNeedToast);


    /**
     * 分享图片
     *
     * @param imagePath   分享图片地址
     * @param isNeedToast 是否提示分享结果
     */
    public abstract void share(String imagePath, Boolean isNeedToast);

    /**
     * 分享图片，分享文字用于微博
     *
     * @param imagePath   分享图片地址
     * @param isNeedToast 是否提示分享结果
     * @param shareText   分享文字
     */
    public abstract void share(String imagePath, Boolean isNeedToast, String shareText);

    /**
     * Shares an in-memory Bitmap together with text; the flag argument controls result toasts as
     * in the other overloads.
     */
    public abstract void share(Bitmap bitmap, Boolean isNeedToast, String shareText);


    /**
     * 拼接分享链接地址
     */
    public String getShareUrl(String url, ShareRespBean.SharePlatform platform) {
        // A null or empty url returns an empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            String shareToPlatform = "shareTo=";
            // The platform parameter, not the field, picks the tag; weibo falls to default, so the
            // url comes back unchanged.
            switch (platform) {
                case qq:
                    shareToPlatform += "qq";
                    break;
                case qzone:
                    shareToPlatform += "qzone";
                    break;
                case weixin:
                    shareToPlatform += "wechat";
                    break;
                case moments:
                    shareToPlatform += "wechatGroup";
                    break;
                default:
                    shareToPlatform = "";
                    break;
            }
            if (!TextUtils.isEmpty(shareToPlatform)) {
                // Example: page?a=1 with qq becomes page?a=1&shareTo=qq, and page with moments
                // becomes page?shareTo=wechatGroup. A '?' found only at index 0 does not count as
                // an existing query, so '?' is used.
                if (url.indexOf("?") > 0) {
                    shareToPlatform = "&" + shareToPlatform;
                } else {
                    shareToPlatform = "?" + shareToPlatform;
                }
                url = url + shareToPlatform;
            }
        }
        return url;
    }
}
