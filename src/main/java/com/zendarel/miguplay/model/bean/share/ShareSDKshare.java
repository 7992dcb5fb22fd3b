/*
 * Sends shares through ShareSDK and turns its callbacks into EventBus events. Each public share
 * overload stores the toast flag, then routes on the platform field to a private helper. The
 * helper checks that the target app is installed, fills a ShareParams, registers this object as
 * the action listener and calls share. ShareSDK later calls onComplete, onError or onCancel, which
 * map the platform name back to a SharePlatform and post a ShareRespBean on the default EventBus.
 * The toast flag is instance state read in those callbacks, so a second share started on the same
 * object replaces the flag that the first share's callback sees.
 */
package com.zendarel.miguplay.model.bean.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 通过ShareSDK进行分享
 */

public class ShareSDKshare extends Share implements PlatformActionListener{

    /**
     * Read by onComplete and onError when the result arrives, not when the share starts; each
     * share overload overwrites it, and unboxing a null Boolean argument throws
     * NullPointerException.
     */
    public boolean isNeedToast = true;

    public ShareSDKshare(Context context, ShareRespBean.SharePlatform platform) {
        super(context, platform);
    }

    /**
     * A null bean does nothing. Weibo has no branch here, so a weibo instance ignores URL shares
     * and posts no event.
     */
    @Override
    public void share(UrlBean urlBean, Boolean isNeedToast) {
        if (urlBean!=null){
            // The flag is stored only after the null check, so a null bean leaves the previous
            // value in place.
            this.isNeedToast = isNeedToast;
            if (platform == ShareRespBean.SharePlatform.qq){
                shareToQQ(urlBean);
            }else if (platform == ShareRespBean.SharePlatform.qzone){
                shareToQZone(urlBean);
            }else if (platform == ShareRespBean.SharePlatform.weixin){
                shareToWechat(urlBean);
            }else if (platform == ShareRespBean.SharePlatform.moments){
                shareToWechatMoments(urlBean);
            }
        }
    }

    /**
     * Proceeds only when ObjectUtils.isNull reports the path as not null; all five platforms then
     * get an image-only share from the file path.
     */
    @Override
    public void share(String imagePath, Boolean isNeedToast) {
        if (!ObjectUtils.isNull(imagePath)){
            this.isNeedToast = isNeedToast;
            if (platform == ShareRespBean.SharePlatform.qq){
                shareToQQ(imagePath);
            }else if (platform == ShareRespBean.SharePlatform.qzone){
                shareToQZone(imagePath);
            }else if (platform == ShareRespBean.SharePlatform.weixin){
                shareToWechat(imagePath);
            }else if (platform == ShareRespBean.SharePlatform.moments){
                shareToWechatMoments(imagePath);
            }else if (platform == ShareRespBean.SharePlatform.weibo){
                shareToWeibo(imagePath);
            }
        }
    }

    /**
     * Same routing as the two-argument version, but shareText reaches only Weibo and the other
     * four platforms ignore it. The second argument, despite its name, sets the toast flag.
     */
    @Override
    public void share(String imagePath, Boolean isNeedToShareGame, String shareText) {
        if (!ObjectUtils.isNull(imagePath)) {
            this.isNeedToast = isNeedToShareGame;
            if (platform == ShareRespBean.SharePlatform.qq) {
                shareToQQ(imagePath);
            } else if (platform == ShareRespBean.SharePlatform.qzone) {
                shareToQZone(imagePath);
            } else if (platform == ShareRespBean.SharePlatform.weixin) {
                shareToWechat(imagePath);
            } else if (platform == ShareRespBean.SharePlatform.moments) {
                shareToWechatMoments(imagePath);
            } else if (platform == ShareRespBean.SharePlatform.weibo) {
                shareToWeibo(imagePath,shareText);
            }
        }
    }

    /**
     * After the null check, only weixin has a Bitmap route; for every other platform the call just
     * sets the toast flag.
     */
    @Override
    public void share(Bitmap bitmap, Boolean isNeedToShareGame, String shareText) {
        if (!ObjectUtils.isNull(bitmap)) {
            this.isNeedToast = isNeedToShareGame;
            if (platform == ShareRespBean.SharePlatform.weixin) {
                shareToWechat(bitmap);
            }
        }
    }


    /**
     * Builds the event from the platform name, because ShareSDK reports results per Platform
     * object rather than per SharePlatform. An unrecognised name posts nothing and shows no toast.
     * On success, the action code and result map are copied into the event.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        ShareRespBean event = null;
        // Names are compared with each platform class's NAME constant, the same keys the helpers
        // use to fetch platforms.
        if (QQ.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qq);
        } else if (QZone.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qzone);
        } else if (Wechat.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weixin);
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.moments);
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weibo);
        }
        if (event != null) {
            if (isNeedToast){
                ToastUtils.showShort("分享成功");
            }
            // Set explicitly even though the bean already defaults to Success.
            event.shareResult = ShareRespBean.Type.Success;
            event.i = action;
            event.hashMap = hashMap;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts a Failure event; unlike onComplete it leaves i at 0 and hashMap null, so subscribers
     * cannot read them for failures.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ShareRespBean event = null;
        if (QQ.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qq);
        } else if (QZone.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qzone);
        } else if (Wechat.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weixin);
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.moments);
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weibo);
        }
        if (event != null) {
            if (isNeedToast){
                ToastUtils.showShort("分享失败，请稍后再试");
            }
            event.shareResult = ShareRespBean.Type.Failure;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts a Cancel event and never shows a toast, whatever the toast flag says.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        ShareRespBean event = null;
        if (QQ.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qq);
        } else if (QZone.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.qzone);
        } else if (Wechat.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weixin);
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.moments);
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            event = new ShareRespBean(ShareRespBean.SharePlatform.weibo);
        }
        if (event != null) {
            event.shareResult = ShareRespBean.Type.Cancel;
            EventBus.getDefault().post(event);
        }
    }


    /**
     * bean类的分享qq
     */
    private void shareToQQ(UrlBean urlBean) {
        // When the QQ app is missing, the install toast shows even if the toast flag is off, and
        // no event is posted because ShareSDK is never called.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        boolean clientValid = qq.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装QQ客户端");
        } else {
            Platform.ShareParams oks = new Platform.ShareParams();
            oks.setTitle(urlBean.title);
            oks.setTitleUrl(urlBean.url);
            oks.setText(urlBean.summary);
            // A remote imageUrl wins over a local imagePath; with neither, no image is set.
            if (!TextUtils.isEmpty(urlBean.imageUrl)) {
                oks.setImageUrl(urlBean.imageUrl);
            } else if (!TextUtils.isEmpty(urlBean.imagePath)) {
                oks.setImagePath(urlBean.imagePath);
            }
            // The listener is set before share so the outcome is delivered to this object's
            // callbacks.
            qq.setPlatformActionListener(this);
            qq.share(oks);
        }
    }

    /**
     * bean类的分享qZone
     */
    private void shareToQZone(UrlBean urlBean) {
        // The install check uses the QZone platform but shows the same message as QQ.
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        boolean clientValid = qzone.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装QQ客户端");
        } else {
            Platform.ShareParams qzoneOks = new Platform.ShareParams();
            qzoneOks.setTitle(urlBean.title);
            qzoneOks.setTitleUrl(urlBean.url);
            // The page url serves as both title link and site link, and the site name comes from
            // the app_name string resource, so context must be non-null here.
            qzoneOks.setSiteUrl(urlBean.url);
            qzoneOks.setText(urlBean.summary);
            qzoneOks.setSite(context.getString(R.string.app_name));
            if (!TextUtils.isEmpty(urlBean.imageUrl)) {
                qzoneOks.setImageUrl(urlBean.imageUrl);
            } else if (!TextUtils.isEmpty(urlBean.imagePath)) {
                qzoneOks.setImagePath(urlBean.imagePath);
            }
            qzone.setPlatformActionListener(this);
            qzone.share(qzoneOks);
        }
    }


    /**
     * bean类的分享微信好友
     */
    private void shareToWechat(UrlBean urlBean) {
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        boolean clientValid = wx.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微信客户端");
        } else {
            Platform.ShareParams wxOks = new Platform.ShareParams();
            // Webpage share: WeChat takes the link through setUrl rather than the setTitleUrl used
            // for QQ.
            wxOks.setShareType(Platform.SHARE_WEBPAGE);
            wxOks.setTitle(urlBean.title);
            wxOks.setUrl(urlBean.url);
            wxOks.setText(urlBean.summary);
            if (!TextUtils.isEmpty(urlBean.imageUrl)) {
                wxOks.setImageUrl(urlBean.imageUrl);
            } else if (!TextUtils.isEmpty(urlBean.imagePath)) {
                wxOks.setImagePath(urlBean.imagePath);
            } else {
                // With no image url or path, the launcher icon is decoded from resources as a
                // fallback, so this method always sets some image.
                wxOks.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            }
            wx.setPlatformActionListener(this);
            wx.share(wxOks);
        }
    }

    /**
     * Image share from an in-memory Bitmap, reached only through the Bitmap overload for weixin.
     */
    private void shareToWechat(Bitmap bitmap) {
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        boolean clientValid = wx.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微信客户端");
        } else {
            Platform.ShareParams wxOks = new Platform.ShareParams();
            // No file path is involved; the bitmap itself is handed over as image data.
            wxOks.setShareType(Platform.SHARE_IMAGE);
            wxOks.setImageData(bitmap);
            wx.setPlatformActionListener(this);
            wx.share(wxOks);
        }
    }

    /**
     * bean类的分享微信圈
     */
    private void shareToWechatMoments(UrlBean urlBean) {
        // Same webpage parameters and launcher-icon fallback as the WeChat friend share, sent to
        // the Moments platform instead.
        Platform wxGroup = ShareSDK.getPlatform(WechatMoments.NAME);
        boolean clientValid = wxGroup.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微信客户端");
        } else {
            Platform.ShareParams wxMomentOks = new Platform.ShareParams();
            wxMomentOks.setShareType(Platform.SHARE_WEBPAGE);
            wxMomentOks.setTitle(urlBean.title);
            wxMomentOks.setUrl(urlBean.url);
            wxMomentOks.setText(urlBean.summary);
            if (!TextUtils.isEmpty(urlBean.imageUrl)) {
                wxMomentOks.setImageUrl(urlBean.imageUrl);
            } else if (!TextUtils.isEmpty(urlBean.imagePath)) {
                wxMomentOks.setImagePath(urlBean.imagePath);
            } else {
                wxMomentOks.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            }
            wxGroup.setPlatformActionListener(this);
            wxGroup.share(wxMomentOks);
        }
    }

    /**
     * 图片分享 分享QQ好友
     */
    private void shareToQQ(String imagePath) {
        // Image-only share: only the share type and file path are set, with no title, text or
        // link.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        boolean clientValid = qq.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装QQ客户端");
        } else {
            Platform.ShareParams oks = new Platform.ShareParams();
            oks.setShareType(Platform.SHARE_IMAGE);
            oks.setImagePath(imagePath);
            qq.setPlatformActionListener(this);
            qq.share(oks);
        }
    }

    /**
     * 图片分享 分享QZONE
     */
    private void shareToQZone(String imagePath) {
        // Same image-only parameters as the QQ version, sent to QZone.
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        boolean clientValid = qzone.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装QQ客户端");
        } else {
            Platform.ShareParams qzoneOks = new Platform.ShareParams();
            qzoneOks.setShareType(Platform.SHARE_IMAGE);
            qzoneOks.setImagePath(imagePath);
            qzone.setPlatformActionListener(this);
            qzone.share(qzoneOks);
        }
    }

    /**
     * 图片分享 分享微信好友
     */
    private void shareToWechat(String imagePath) {
        // Image-only share to WeChat friends from a file path.
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        boolean clientValid = wx.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微信客户端");
        } else {
            Platform.ShareParams wxOks = new Platform.ShareParams();
            wxOks.setShareType(Platform.SHARE_IMAGE);
            wxOks.setImagePath(imagePath);
            wx.setPlatformActionListener(this);
            wx.share(wxOks);
        }
    }

    /**
     * 图片分享 分享微信圈
     */
    private void shareToWechatMoments(String imagePath) {
        // Image-only share to Moments from a file path.
        Platform wxGroup = ShareSDK.getPlatform(WechatMoments.NAME);
        boolean clientValid = wxGroup.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微信客户端");
        } else {
            Platform.ShareParams wxMomentOks = new Platform.ShareParams();
            wxMomentOks.setShareType(Platform.SHARE_IMAGE);
            wxMomentOks.setImagePath(imagePath);
            wxGroup.setPlatformActionListener(this);
            wxGroup.share(wxMomentOks);
        }
    }

    /**
     * 图片分享 分享微博
     */
    private void shareToWeibo(String imagePath) {
        // Image-only Weibo share without text, used by the two-argument image overload.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        boolean clientValid = weibo.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微博客户端");
        } else {
            Platform.ShareParams wbOks = new Platform.ShareParams();
            wbOks.setShareType(Platform.SHARE_IMAGE);
            wbOks.setImagePath(imagePath);
            weibo.setPlatformActionListener(this);
            weibo.share(wbOks);
        }
    }

    /**
     * 图片和文字分享 分享微博
     */
    private void shareToWeibo(String imagePath, String shareText) {
        // Adds shareText as the post text; nothing here checks it, so a null text is passed
        // straight into ShareParams.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        boolean clientValid = weibo.isClientValid();
        if (!clientValid) {
            ToastUtils.showShort("请安装微博客户端");
        } else {
            Platform.ShareParams wbOks = new Platform.ShareParams();
            wbOks.setShareType(Platform.SHARE_IMAGE);
            wbOks.setImagePath(imagePath);
            wbOks.setText(shareText);
            weibo.setPlatformActionListener(this);
            weibo.share(wbOks);
        }
    }

}
