/*
 * Runs game searches by type, label ids and name, and reports the result to one attached view. A
 * single shared instance holds that view and the last non-empty result list. Callers attach a view
 * before searching and detach it when done. Every callback checks the view for null, so a response
 * that arrives after detach is dropped. A null, wrong-typed or empty response, a connection error
 * and a server failure all end in searchFailure.
 */
package com.zendarel.miguplay.presenter.game;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.req.game.GameSearchReqBeen;
import com.zendarel.miguplay.model.bean.search.SearchGameBeen;
import com.zendarel.miguplay.model.iview.IGameSearchView;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;

import java.util.List;

public class SearchGamePresenter {

    /**
     * Replaced only by a non-empty result; a failed search keeps the previous list.
     */
    private List<GameDetailBean> mSearchList;
    private IGameSearchView<List<GameDetailBean>> iGameSearchView;


    /**
     * Created on the first call to getmInstance and shared by every caller after that, so the
     * attached view is shared as well.
     */
    private static SearchGamePresenter mInstance;
    public static SearchGamePresenter getmInstance() {
        if(mInstance == null){
            synchronized (SearchGamePresenter.class){
                if(mInstance == null){
                    mInstance = new SearchGamePresenter();
                }
            }
        }
        return mInstance;
    }

    public void addTachView(IGameSearchView<List<GameDetailBean>> gamesearchview){
        // Only the first view is kept: attaching another view while one is attached is ignored
        // until disTachView clears it.
        if (iGameSearchView == null){
            iGameSearchView = gamesearchview;
        }
    }
    public void disTachView(){
        if (iGameSearchView != null){
            iGameSearchView = null;
        }
    }


    public void getGameList(String gameType,String labelIds,String gameName){
        GameSearchReqBeen gameSearchReqBeen = new GameSearchReqBeen(gameType,labelIds,gameName);
        HttpUtil.getInstance().postHandler("game/gameInfo/v1.2/searchGameInfoList", gameSearchReqBeen, SearchGameBeen.class, new HttpCallBack() {
            @Override
            public void success(Object Object) {
                if (Object == null) {
                    if (iGameSearchView != null)
                    iGameSearchView.searchFailure();
                    return;
                } else if (Object instanceof SearchGameBeen) {
                    SearchGameBeen searchGameBeen = (SearchGameBeen) Object;
                    // An empty list counts as a failure, so the view never receives searchSuccess
                    // with zero items.
                    if (searchGameBeen.resultData != null && !searchGameBeen.resultData.isEmpty()) {
                        mSearchList = searchGameBeen.resultData;
                        if (iGameSearchView != null)
                        iGameSearchView.searchSuccess(mSearchList);
                    } else {
                        if (iGameSearchView != null)
                        iGameSearchView.searchFailure();
                    }
                } else {
                    if (iGameSearchView != null)
                    iGameSearchView.searchFailure();
                }
            }

            @Override
            public void connectFail(String message) {
                if (iGameSearchView != null)
                    iGameSearchView.searchFailure();

            }

            @Override
            public void fail(String message,String code) {
                if (iGameSearchView != null)
                    iGameSearchView.searchFailure();

            }

        });
    }

    public void editTextChange(String key){

    }

}
