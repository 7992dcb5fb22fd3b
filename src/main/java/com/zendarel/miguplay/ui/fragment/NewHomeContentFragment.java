/*
 * Shows the home game library: a game list next to a label list, filled first from a cached JSON
 * copy and then from the presenter, with pull-to-refresh. The presenter answers through
 * requestSuccessGameList or requestFail. Every successful response replaces mGameLibraryBeenMap,
 * and checkListIsNurmol copies the entry for the current sort type into both adapters. A chosen
 * label filters the game list and is reapplied after a pull refresh. The pull distance reported by
 * the header shrinks, fades and lifts the root layout.
 */
package com.zendarel.miguplay.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.bean.entity.AnimationItem;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.GameLibraryBeen;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;
import com.zendarel.miguplay.model.iview.HomeFrgViewApi;
import com.zendarel.miguplay.presenter.home.NewHomeFrgPresenter;
import com.zendarel.miguplay.ui.adapter.homegameadapter.HomeContentFrgLabelAdapter;
import com.zendarel.miguplay.ui.adapter.homegameadapter.HomeContentFrgNormalListAdapter;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页游戏库内容fragment
 */
public class NewHomeContentFragment extends BaseFragment implements HomeContentFrgLabelAdapter.LabelClickListener,
        HomeFrgViewApi, OnRefreshListener, RefreshHeaderView.onMoveListener, OnLoadMoreListener {

    @BindView(R.id.root_game_rlId)
    RelativeLayout mRootRel;
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.label_recyclerview)
    RecyclerView mLabelRecyClerView;
    @BindView(R.id.iv_loading)
    ImageView mLoadingImg;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView headerView;

    /**
     * Receives the full list for the current sort type and does the label filtering itself,
     * through selectTargetGame and recoverList.
     */
    private HomeContentFrgNormalListAdapter mGameListNormalAdapter;
    private HomeContentFrgLabelAdapter mLabelAdapter;
    private NewHomeFrgPresenter mPresenter;
    private AnimationItem animationItem;

    /**
     * Latest response keyed by sort type; it is replaced as a whole on each success, and the
     * cached copy is stored under key 0.
     */
    Map<Integer, GameLibraryBeen> mGameLibraryBeenMap;
    /**
     * Both lists are cleared and refilled in place, never reassigned, because mLabelList is the
     * same object handed to the label adapter in initView.
     */
    private ArrayList<GameDetailBean> mGameLibraryList;
    private ArrayList<LabelListBean> mLabelList;

    private int mSortType;
    /**
     * True until the first response or failure arrives; a direct requestFail while it is true
     * shows no toast.
     */
    private boolean mIsFirstLoadData;
    private String mCurrentTabName;
    /**
     * Name of the selected label, or empty when none is selected.
     */
    private String mLabelChooseName;

    /**
     * preScale is the fixed starting value 1 that onMove subtracts from for both scale and alpha.
     */
    private float preScale = 1f;
    private float scale;
    private float alpha;

    /**
     * The sort type is kept only on the instance field, not in the arguments bundle.
     */
    public static NewHomeContentFragment getInstence(int sortType) {
        NewHomeContentFragment fragmentItem = new NewHomeContentFragment();
        fragmentItem.mSortType = sortType;
        return fragmentItem;
    }

    /**
     * Must run before initView and getData, since it creates the map, the lists and the presenter
     * they use.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void initData() {
        mGameLibraryBeenMap = new HashMap<>();
        mGameLibraryList = new ArrayList<>();
        mLabelList = new ArrayList<>();
        mPresenter = new NewHomeFrgPresenter();
        mPresenter.attach(this);
        mIsFirstLoadData = true;

    }

    @Override
    public int getContentView() {
        return R.layout.fargment_home_game_lyt;
    }

    @Override
    public void initView() {
        // The loading image stays up until the cached copy or the first response arrives.
        showLoadingView();
        animationItem = new AnimationItem("Slide fromr ight", R.anim.layout_animation_slide_right);
        mGameListNormalAdapter = new HomeContentFrgNormalListAdapter(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mGameListNormalAdapter);
        // Needs the adapter set just above, because runLayoutAnimation calls notifyDataSetChanged
        // on mRecyclerView.getAdapter().
        runLayoutAnimation(animationItem);
        LinearLayoutManager labLayoutManager= new LinearLayoutManager(getActivity());
        mLabelRecyClerView.setLayoutManager(labLayoutManager);
        mLabelAdapter = new HomeContentFrgLabelAdapter(mLabelList);
        mLabelAdapter.setLabelClickListener(this);
        mLabelRecyClerView.setAdapter(mLabelAdapter);
        swipeToLoadLayout.setPadding(0, ConvertUtils.dp2px(10), 0, 0);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        headerView.setOnMoveListener(this);
    }

    @Override
    public void getData() {
        // A cached copy that parses is shown at once; the request below still runs and replaces
        // it.
        String data = SPUtils.getShareString(Flags.getInstance().gameLibraryGameCatch);
        if(!TextUtils.isEmpty(data)){
            try {
                Gson gson = new Gson();
                GameLibraryBeen name =gson.fromJson(data,GameLibraryBeen.class);
                mGameLibraryBeenMap.put(0, name);
                hideLoadingView();
                checkListIsNurmol(0, false);
            }catch (Exception e){
                // A parse failure during the first load only clears mIsFirstLoadData, so the next
                // failure will show a toast.
                requestFail();
            }
        }
        // The cached copy and this first request both use sort type 0, whatever mSortType
        // getInstence set.
        mPresenter.getGameLibraryList(0, false);
        mCurrentTabName = getString(R.string.game_library_updata);
    }


    /************
     * 标签的点击回调
     ***************/
    @Override
    public void click(String name, boolean isSelect) {
        // Selecting remembers the name and filters the list; deselecting clears it and restores
        // the full list. Either way the animation replays and the list scrolls to the top.
        if (isSelect) {
            //根据名字进行筛选操作
                mLabelChooseName = name;
                mGameListNormalAdapter.selectTargetGame(name);
        }else {
            mLabelChooseName = "";
            mGameListNormalAdapter.recoverList();
        }
        runLayoutAnimation(animationItem);

    }

    /****************
     *切换游戏库类型
     * @param sortType 传入排位类型
     * @param name       在切换时就要记录住当前的类型的名字
     *****************/
    public void switchGameList(int sortType, String name) {
        // An empty name keeps the previous tab name for the adapters.
        if(!TextUtils.isEmpty(name)){
            mCurrentTabName = name;
        }
        // Before initView the label adapter is null, so the label choice is kept in that case.
        if(null != mLabelAdapter){
            mLabelAdapter.updateLabel();
            mLabelChooseName = "";
        }
        stopRefresh();

        mSortType = sortType;
        showLoadingView();
        // isRefresh is false, so checkListIsNurmol will not reapply a label choice after a switch.
        mPresenter.getGameLibraryList(sortType,false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.disattach();
    }




    /**********************
     * API接口的回调
     ****************************/
    @Override
    public void requestSuccessGameList(Map<Integer, GameLibraryBeen> mLibraryBeenMap, boolean isRefrsh) {
        // The flag is cleared before the checks below, so an empty or incomplete response shows a
        // toast even on the first load.
        if (mIsFirstLoadData) {
            mIsFirstLoadData = false;
        }
        hideLoadingView();
        stopRefresh();
        if (null == mLibraryBeenMap || mLibraryBeenMap.isEmpty()) {
            requestFail();
        } else {
            // Sort types missing from this response are dropped with the old map.
            if(!mGameLibraryBeenMap.isEmpty()){
                mGameLibraryBeenMap.clear();
            }
            mGameLibraryBeenMap.putAll(mLibraryBeenMap);
            // A response without an entry for the current sort type counts as a failure.
            if(mGameLibraryBeenMap.containsKey(mSortType)){
                checkListIsNurmol(mSortType, isRefrsh);
            }else {
                requestFail();
            }
        }
    }

    @Override
    public void requestFail() {
        stopRefresh();
        hideLoadingView();
        // The first failure is silent and only clears the flag; later ones show a toast whose text
        // depends on connectivity.
        if(mIsFirstLoadData){
            mIsFirstLoadData = false;
        }else {
            if (NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.game_library_toast_gamefail);
            } else {
                ToastUtils.showShort(getString(R.string.net_disable));
            }
        }

    }

    /***
     *刷新监听
     */
    @Override
    public void onRefresh() {
        // Offline: show a toast and stop the spinner without requesting. Online: request the
        // current sort type with isRefresh true, so the chosen label is reapplied.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getString(R.string.net_disable));
            stopRefresh();
        }else {
            hideLoadingView();
            mPresenter.getGameLibraryList(mSortType, true);
        }
    }

    @Override
    public void onMove(int y) {
        // Only pulls up to 90dp are applied; past that the last values stay. With D = dp2px(90)
        // and y = D/2: scale 1 - 0.14 = 0.86, alpha 1 - 0.25 = 0.75, translation -0.4D; at y = D:
        // 0.72, 0.5 and -0.8D.
        if (y <= ConvertUtils.dp2px(90)) {
            scale = preScale - y * (0.28f / ConvertUtils.dp2px(90));
            alpha = preScale - y * (0.5f / ConvertUtils.dp2px(90));
            ViewHelper.setScaleX(mRootRel, scale);
            ViewHelper.setScaleY(mRootRel, scale);
            ViewHelper.setAlpha(mRootRel, alpha);
            ViewHelper.setTranslationY(mRootRel, - y * 0.8f);
        }
    }

    /**
     * 停止刷新
     *
     */
    protected void stopRefresh() {
        // unbind sets the bound views to null, so the check lets this run after that.
        if(null != swipeToLoadLayout){
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()){
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }


    /**
     * 判断是否初始化正确
     */
    private void checkListIsNurmol(int sortType,boolean isRefresh) {
        GameLibraryBeen been = mGameLibraryBeenMap.get(sortType);
        // A gap anywhere in the chain (entry, resultData, game list or label list) counts as a
        // failure and leaves the current lists as they were.
        if (null == been || null == been.resultData
                || null == been.resultData.getGameList()
                || null == been.resultData.getAllLabelList()) {
            requestFail();
        } else {
            if(!mGameLibraryList.isEmpty()){
                mGameLibraryList.clear();
            }
            if(!mLabelList.isEmpty()){
                mLabelList.clear();
            }
            mLabelList.addAll(been.resultData.getAllLabelList());
            mLabelAdapter.setLabelList(mLabelList);
            mLabelAdapter.setmTabName(mCurrentTabName);
            mGameLibraryList.addAll(been.resultData.getGameList());//接口获得的原数据
            mGameListNormalAdapter.upItemGameData(mGameLibraryList);
            mGameListNormalAdapter.setmTabName(mCurrentTabName);
            if(isRefresh){
                // Runs after the new lists reach the adapters, so the remembered label is applied
                // to the fresh data.
                mLabelAdapter.recoverLastChoose(mLabelChooseName);
            }
            runLayoutAnimation(animationItem);
        }
    }

    //执行动画
    private void runLayoutAnimation(final AnimationItem item) {
        // Load the animation like you would normally do
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), item.getResourceId());
        // notifyDataSetChanged forces a new layout, so scheduleLayoutAnimation plays the
        // controller on every row.
        mRecyclerView.setLayoutAnimation(controller);//为RecyclerView加载动画
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
        //滚动到第0个位置
        mRecyclerView.scrollToPosition(0);
    }



    /**
     * True when the visible extent plus the scroll offset reaches the content range, e.g. 800 +
     * 1200 >= 2000; a null view gives false.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public void onLoadMore() {
        // Nothing is fetched; the load-more footer closes after 500 ms, and the check is there
        // because the views may be unbound by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeToLoadLayout) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        }, 500);

    }
    private void showLoadingView() {
        // Acts only when hidden, so a visible animation is not restarted; the image's drawable
        // must be an AnimationDrawable or the cast throws.
        if (mLoadingImg != null && mLoadingImg.getVisibility() == View.GONE) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingImg.getDrawable();
            animationDrawable.start();
            mLoadingImg.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        // Only hides the image; the drawable's animation is not stopped here.
        if (mLoadingImg != null && mLoadingImg.getVisibility() == View.VISIBLE) {
            mLoadingImg.setVisibility(View.GONE);
        }
    }

}
