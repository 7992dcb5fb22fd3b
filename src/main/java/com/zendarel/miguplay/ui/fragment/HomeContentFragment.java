/*
 * Splits one flat list of games into fixed-size grid pages and shows the slice for its own page
 * index in a three-column RecyclerView. getInstance stores the page index, the row limit and the
 * full list, and also takes its own copy of that list. initData turns the row limit into page
 * sizes, initView builds the adapter and grid, and getData uses both to pick the page's slice.
 * getData also publishes every game id to the shared GloabalAboutGames instance and gives the
 * adapter the full copy alongside the slice.
 */
package com.zendarel.miguplay.ui.fragment;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.ui.adapter.home.HomeGameListAdapter;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.L;

import java.util.ArrayList;

public class HomeContentFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Zero-based page index; page 0 gets a full-width first cell and fewer entries than later
     * pages.
     */
    int position;

    HomeGameListAdapter homeGameListAdapter;
    /**
     * Same list object the caller passed in, so subList slices taken from it are views onto the
     * caller's data; tempList is the separate copy.
     */
    ArrayList<GameDetail> gameList;
    ArrayList<GameDetail> tempList = new ArrayList<>();//传入所有的列表信息
    /**
     * Filled by getData with one gameId per game, in list order.
     */
    ArrayList<String> idList = new ArrayList<>();

    int firstPageCount;//第一页条目数
    int otherPageCount;//除第一页外的其他条目数
    int maxLine;//最大行数

    /**
     * tempList is cleared before copying, and a null list leaves it empty while gameList stays
     * null, which getData treats as "nothing to show".
     */
    public static HomeContentFragment getInstance(int position, ArrayList<GameDetail> gameList, int maxLine) {
        HomeContentFragment frgin = new HomeContentFragment();
        frgin.tempList.clear();
        if (gameList != null) {
            frgin.tempList.addAll(gameList);
        }
        frgin.gameList = gameList;//该页面全部游戏数据
        frgin.position = position;
        frgin.maxLine = maxLine;
        return frgin;
    }

    @Override
    public void initData() {
        // With maxLine = 4 on a three-column grid, the first page holds 4*3-5 = 7 games and every
        // later page holds 12.
        firstPageCount = maxLine * 3 - 5;
        otherPageCount = maxLine * 3;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_homecontent;
    }

    @Override
    public void initView() {
        homeGameListAdapter = new HomeGameListAdapter();
        homeGameListAdapter.setFragmentActivity(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Only page 0 gets the custom span lookup: its item 0 fills all 3 columns and every other
        // item takes one cell.
        if (position == 0) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 3 : 1;
                }
            });
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(homeGameListAdapter);
    }

    //通过position取相应的游戏数据
    @Override
    public void getData() {
        // Clearing first keeps repeated getData calls from appending the same ids again.
        if (idList != null && idList.size() > 0) {
            idList.clear();
        }
        if (gameList != null && gameList.size() > 0) {
            for (int i = 0; i < gameList.size(); i++) {
                idList.add(gameList.get(i).gameId);
            }
        }

        BaseApplication mBaseApplication = (BaseApplication) getActivity().getApplication();
        // The same idList object goes to the global holder and to the adapter, so a later getData
        // call clears and refills what both of them see.
        GloabalAboutGames.getInstance().idList = idList;
        homeGameListAdapter.setScreenPosition(position);

        ArrayList<GameDetail> currentList;
        if (position == 0) {
            // With maxLine = 4, a list of 5 games is shown whole, while a list of 20 shows items 0
            // to 6; a null or empty list sets nothing on the adapter.
            if (gameList != null && gameList.size() <= firstPageCount && gameList.size() > 0) {
                homeGameListAdapter.setGameInfos(gameList.subList(0, gameList.size()));
                homeGameListAdapter.setIdList(idList);
                homeGameListAdapter.setGameList(tempList);
            } else if (gameList != null && gameList.size() > 0) {
                homeGameListAdapter.setGameInfos(gameList.subList(0, firstPageCount));
                homeGameListAdapter.setIdList(idList);
                homeGameListAdapter.setGameList(tempList);
                currentList = new ArrayList<>();
                currentList.clear();
                for (int i = 0; i < tempList.size(); i++) {
                    if (i < firstPageCount) {
                        currentList.add(tempList.get(i));
                    }
                }
            }
        } else {
            if (gameList != null) {
                // Page p covers indices firstPageCount + otherPageCount*(p-1) up to firstPageCount
                // + otherPageCount*p. With maxLine = 4 and p = 2, that is 19 to 31, so a list of
                // at least 31 games takes this branch.
                if (gameList.size() >= position * otherPageCount + firstPageCount) {
                    homeGameListAdapter.setGameInfos(gameList.subList(firstPageCount + otherPageCount * (position - 1), position * otherPageCount + firstPageCount));
                    homeGameListAdapter.setIdList(idList);
                    homeGameListAdapter.setGameList(tempList);
                    currentList = new ArrayList<>();
                    currentList.clear();

                    for (int i = firstPageCount + otherPageCount * (position - 1); i < position * otherPageCount + firstPageCount; i++) {
                        currentList.add(tempList.get(i));
                    }
                } else {
                    // Last, partial page: the slice runs from the page start to the end of the
                    // list. The start index must not exceed the list size, because subList rejects
                    // a start beyond it.
                    homeGameListAdapter.setGameInfos(gameList.subList(firstPageCount + otherPageCount * (position - 1), gameList.size()));
                    homeGameListAdapter.setIdList(idList);
                    homeGameListAdapter.setGameList(tempList);
                    currentList = new ArrayList<>();
                    currentList.clear();

                    for (int i = firstPageCount + otherPageCount * (position - 1); i < tempList.size(); i++) {
                        currentList.add(tempList.get(i));
                    }
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.e("isVisibleToUser", isVisibleToUser);
    }

    //向左位移
    private void animLeft(View view) {
        // Slides the view 10 dp to the left over 500 ms; animRight animates translationX back to
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -ConvertUtils.dp2px(10));
        animator.setDuration(500);
        animator.start();
    }

    //向右位移
    private void animRight(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0);
        animator.setDuration(500);
        animator.start();
    }

}
