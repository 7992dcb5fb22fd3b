package com.zendarel.miguplay.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.share.ShareRespBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.ui.activity.detail.ImagePagerActivity;
import com.zendarel.miguplay.ui.activity.detail.NewGameDetailActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.detail.NewGameSingleDetailAty;
import com.zendarel.miguplay.ui.activity.web.WebBrowserAty;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sharing a game's picture and a web page through the platforms' apps on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    public static class Shares {
        final List<ShareRespBean> got = new ArrayList<>();

        @Subscribe
        public void on(ShareRespBean bean) {
            got.add(bean);
        }
    }

    private final Shares shares = new Shares();

    @After
    public void tearDown() {
        Detail.closeAll();
        EventBus.getDefault().unregister(shares);
        ShareSDK.signOut(QQ.NAME);
        ShareSDK.signOut(Wechat.NAME);
    }

    @Test
    public void aGamesSharePictureGoesToQq() throws Exception {
        Detail.setUp();
        Device.logIn(Detail.PHONE);
        EventBus.getDefault().register(shares);
        Intent intent = new Intent().putExtra("gameid", "1001");
        NewGameSingleDetailAty detail = Detail.open(NewGameSingleDetailAty.class, intent);
        Device.waitFor(() -> detail.findViewById(R.id.game_middle_play_iv).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.single_detail_share).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        ImagePagerActivity pager = Detail.open(ImagePagerActivity.class, started);
        View page = Detail.shown((ViewPager) pager.findViewById(R.id.image_pager)).getView();

        // no QQ on the device: the code says so and nothing is shared
        page.findViewById(R.id.share_QQ_friend_layout).performClick();
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(shares.got.isEmpty());

        ShareSDK.signIn(QQ.NAME, "qq-1", "qq-token");
        page.findViewById(R.id.share_QQ_friend_layout).performClick();
        assertEquals(1, shares.got.size());
        assertEquals(ShareRespBean.SharePlatform.qq, shares.got.get(0).mSharePlatform);
        assertEquals(ShareRespBean.Type.Success, shares.got.get(0).shareResult);
        assertNotNull(shares.got.get(0).hashMap.get("imagePath"));
    }

    @Test
    public void sharingWithoutLoginOpensTheShareScreenOnceLoggedIn() throws Exception {
        Detail.setUp();
        GameDetail game = new GameDetail();
        game.gameId = "1002";
        Intent intent = new Intent().putExtra("id", "1002")
                .putParcelableArrayListExtra("gameList", new ArrayList<>(Collections.singletonList(game)));
        NewGameDetailActivity detail = Detail.open(NewGameDetailActivity.class, intent);
        Device.waitFor(() -> detail.findViewById(R.id.game_middle_play_iv).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.game_detail_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Device.logIn(Detail.PHONE);
        Device.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, ((List<?>) started.getSerializableExtra("image_urls")).size());
    }

    @Test
    public void aWebPageLoadsAndIsSharedToWechat() throws Exception {
        Detail.setUp();
        EventBus.getDefault().register(shares);
        String url = AppStandIn.url() + "/h5/share/1001.html";
        Intent intent = new Intent().putExtra(WebBrowserAty.WEB_URL, url).putExtra(WebBrowserAty.WEB_SHARE_SWITCH, true)
                .putExtra(WebBrowserAty.WEB_GAMEID, "1001");
        WebBrowserAty web = Detail.open(WebBrowserAty.class, intent);
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        ShareSDK.signIn(Wechat.NAME, "wx-1", "wx-token");
        web.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.web_wechat_layout).performClick();
        assertEquals(ShareRespBean.SharePlatform.weixin, shares.got.get(0).mSharePlatform);
        assertEquals(web.getString(R.string.share_url), shares.got.get(0).hashMap.get("url"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(); // ButterKnife turns clicks on again
    }
}
