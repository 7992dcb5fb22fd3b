package com.zendarel.miguplay.ui.activity.detail;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.BackGroundEvent;
import com.zendarel.miguplay.event.gamedetailevent.GameDetailTopClickEvent;
import com.zendarel.miguplay.event.gamedetailevent.GameDetailTopEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.adapter.GameDetailTopViewPagerAdapter;
import com.zendarel.miguplay.ui.adapter.NewGameDetailViewPagerAdapter;
import com.zendarel.miguplay.util.FusionFeild;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.widget.scrollview.NoScrollViewPager;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏详情: the games of one home block, one GameDetailMiddelFragment a page; above them the icon
 * strip (one page per subject, or per game outside subjects) follows the page, and a tap on an icon
 * moves the pages. Extras: id (the tapped game), type, hashId, subjectId and allgameList (one
 * NewHomeContentBeen, subject or normal), or gameList (GameDetail list) from the game list.
 */
@Route(path = "/app/gamefinal")
public class NewGameDetailActivity extends BaseActivity {

    @BindView(R.id.game_title_tv)
    TextView mGameTitleTv;
    @BindView(R.id.root_rl)
    RelativeLayout mRootRl;
    @BindView(R.id.game_top_viewpager)
    NoScrollViewPager mGameTopViewPager;
    @BindView(R.id.game_name_tv)
    TextView mGameNameTv;
    @BindView(R.id.game_bottom_viewpager)
    NoScrollViewPager mGameBottomViewPager;
    @BindView(R.id.game_bottom_num_ll)
    LinearLayout mGameBottomLiner;
    @BindView(R.id.game_current_position_tv)
    KorolevMediumTextView mGameCurrentPosionTv;
    @BindView(R.id.game_total_position_tv)
    KorolevMediumTextView mGameTotalPosionTv;
    @BindView(R.id.game_home_bottom)
    ImageView mGameHomeBottom;
    @BindView(R.id.middle_viewpager)
    ViewPager mGameMiddleViewPager;
    @BindView(R.id.game_detail_share)
    ImageButton mShareGameDetail;

    private String mGameId;
    private String mGameType;
    private int mHashId;
    private int mSubjectId;
    private boolean mIsSubject;

    /** Every page's game, subject after subject in subject mode. */
    private final ArrayList<GameDetailBean> mGameList = new ArrayList<>();
    private final ArrayList<SubjectListBean> mSubjectList = new ArrayList<>();
    /** For each page in subject mode, the index of its subject in mSubjectList. */
    private final ArrayList<Integer> mSubjectOfPage = new ArrayList<>();
    /** Background urls the pages reported (BackGroundEvent), by page. */
    private final SparseArray<String> mBackgrounds = new SparseArray<>();

    private GameDetailTopViewPagerAdapter mTopAdapter;
    private int mCurrentPosition;

    @Override
    public int getContentView() {
        return R.layout.activity_new_game_detail;
    }

    @Override
    public void initData() {
        mGameId = getIntent().getStringExtra("id");
        mGameType = getIntent().getStringExtra("type");
        mHashId = getIntent().getIntExtra("hashId", -1);
        mSubjectId = getIntent().getIntExtra("subjectId", -1);
        ArrayList<NewHomeContentBeen> allGameList = getIntent().getParcelableArrayListExtra("allgameList");
        if (allGameList != null && !allGameList.isEmpty() && allGameList.get(0) != null) {
            NewHomeContentBeen content = allGameList.get(0);
            mIsSubject = content.isSubject();
            if (mIsSubject && content.getSubjectList() != null) {
                for (SubjectListBean subject : content.getSubjectList()) {
                    if (subject == null || subject.getGameList() == null) {
                        continue;
                    }
                    mSubjectList.add(subject);
                    for (GameDetailBean bean : subject.getGameList()) {
                        mGameList.add(bean);
                        mSubjectOfPage.add(mSubjectList.size() - 1);
                    }
                }
            } else if (content.getNormalGameList() != null) {
                mGameList.addAll(content.getNormalGameList());
            }
        } else {
            ArrayList<GameDetail> gameList = getIntent().getParcelableArrayListExtra("gameList");
            if (gameList != null) {
                for (GameDetail game : gameList) {
                    GameDetailBean bean = new GameDetailBean();
                    bean.gameInfoResp = game;
                    mGameList.add(bean);
                }
            }
        }
        // a caller whose list is empty still opens the tapped game
        if (mGameList.isEmpty() && !TextUtils.isEmpty(mGameId)) {
            mIsSubject = false;
            mSubjectList.clear();
            GameDetailBean bean = new GameDetailBean();
            bean.gameInfoResp = new GameDetail();
            bean.gameInfoResp.gameId = mGameId;
            bean.gameInfoResp.gameType = mGameType;
            mGameList.add(bean);
        }
        GloabalAboutGames.getInstance().isSubject = mIsSubject;
        // the first page's visibility is not reported; the user's first move turns this off
        GloabalAboutGames.getInstance().isFirstEnter = true;
    }

    @Override
    public void initView() {
        mTopAdapter = new GameDetailTopViewPagerAdapter(getSupportFragmentManager());
        mTopAdapter.setmIsSubject(mIsSubject);
        mTopAdapter.setGameId(mGameId);
        if (mIsSubject) {
            mTopAdapter.setTopSize(mSubjectList.size());
            mTopAdapter.setSpecialGameList(mSubjectList);
        } else {
            mTopAdapter.setTopSize(mGameList.size());
            mTopAdapter.setGameList(mGameList);
        }
        mGameTopViewPager.setAdapter(mTopAdapter);

        NewGameDetailViewPagerAdapter middleAdapter = new NewGameDetailViewPagerAdapter(getSupportFragmentManager());
        middleAdapter.setGameList(mGameList);
        mGameMiddleViewPager.setAdapter(middleAdapter);
        mGameMiddleViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    GloabalAboutGames.getInstance().isFirstEnter = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        if (mGameList.isEmpty()) {
            return;
        }
        mCurrentPosition = findStartPosition();
        mGameMiddleViewPager.setCurrentItem(mCurrentPosition, false);
        showPage(mCurrentPosition);
    }

    @Override
    public void getData() {
    }

    /**
     * The page of the tapped game: the entry with its id and hashId, else its first entry in the
     * subject subjectId, else its first entry.
     */
    private int findStartPosition() {
        int first = -1;
        for (int i = 0; i < mGameList.size(); i++) {
            GameDetail game = mGameList.get(i).gameInfoResp;
            if (game == null || !TextUtils.equals(game.gameId, mGameId)) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            if (mHashId != -1 && game.hashID == mHashId) {
                return i;
            }
            if (mHashId == -1 && mIsSubject && mSubjectList.get(mSubjectOfPage.get(i)).getId() == mSubjectId) {
                return i;
            }
        }
        return Math.max(first, 0);
    }

    /**
     * Shows the page's game: its name, subject, place in the list and background; moves the icon
     * strip and tells it the game (GameDetailTopEvent).
     */
    private void showPage(int position) {
        mCurrentPosition = position;
        GameDetail game = mGameList.get(position).gameInfoResp;
        String gameId = game == null ? null : game.gameId;
        GloabalAboutGames.getInstance().CurrentGameID = gameId;
        mGameNameTv.setText(game == null ? "" : game.gameName);

        int topPosition = position;
        int current = position + 1;
        int total = mGameList.size();
        if (mIsSubject) {
            topPosition = mSubjectOfPage.get(position);
            mGameTitleTv.setText(mSubjectList.get(topPosition).getSubjectName());
            int first = mSubjectOfPage.indexOf(topPosition);
            current = position - first + 1;
            total = mSubjectList.get(topPosition).getGameList().size();
        } else {
            mGameTitleTv.setText(R.string.detail_title);
        }
        mGameCurrentPosionTv.setText(String.valueOf(current));
        mGameTotalPosionTv.setText(String.valueOf(total));

        String background = mBackgrounds.get(position);
        if (!TextUtils.isEmpty(background)) {
            loadBackground(background);
        }

        mTopAdapter.setGameId(gameId);
        mGameTopViewPager.setCurrentItem(topPosition, false);
        EventBus.getDefault().post(new GameDetailTopEvent(gameId));
    }

    private void loadBackground(String url) {
        GlideApp.with(this).load(url).into(new CustomViewTarget<RelativeLayout, Drawable>(mRootRl) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }
        });
    }

    /**
     * 页面背景: a page tells the background of its game once its detail came in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackGroundEvent(BackGroundEvent event) {
        int position = event.position;
        if (position < 0 || position >= mGameList.size() || mGameList.get(position).gameInfoResp == null
                || !TextUtils.equals(mGameList.get(position).gameInfoResp.gameId, event.gameId)) {
            return;
        }
        mBackgrounds.put(position, event.background);
        if (position == mCurrentPosition) {
            loadBackground(event.background);
        }
    }

    /**
     * 顶部图标点击: moves the pages to the tapped game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopClickEvent(GameDetailTopClickEvent event) {
        for (int i = 0; i < mGameList.size(); i++) {
            GameDetail game = mGameList.get(i).gameInfoResp;
            if (game != null && TextUtils.equals(game.gameId, event.getmGameId()) && game.hashID == event.getmHashId()) {
                GloabalAboutGames.getInstance().isFirstEnter = false;
                mGameMiddleViewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @OnClick(R.id.game_home_bottom)
    public void bottomClick() {
        finish();
    }

    /**
     * 分享: the page of this game (by gameId and hashId) opens the share screen; without a login
     * it opens once the user has logged in.
     */
    @OnClick(R.id.game_detail_share)
    public void clickShareGame() {
        if (mGameList.isEmpty() || mGameList.get(mCurrentPosition).gameInfoResp == null
                || TextUtils.isEmpty(mGameList.get(mCurrentPosition).gameInfoResp.gameId)) {
            return;
        }
        GameDetail game = mGameList.get(mCurrentPosition).gameInfoResp;
        FusionFeild.currentGameId = game.gameId;
        FusionFeild.currentHashId = game.hashID;
        if (MiguSdkUtils.getInstance().isLogin()) {
            EventBus.getDefault().post(game.gameId);
        } else {
            Flags.getInstance().isJumpToShare = true;
            jumpActivity(LoginActivity.class);
        }
    }
}
