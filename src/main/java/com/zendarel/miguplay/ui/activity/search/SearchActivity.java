package com.zendarel.miguplay.ui.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.iview.IGameSearchView;
import com.zendarel.miguplay.presenter.game.SearchGamePresenter;
import com.zendarel.miguplay.ui.adapter.search.GameSearchMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: a game name goes to SearchGamePresenter; the results list under the box, a tap opens the game.
 */
public class SearchActivity extends BaseActivity implements IGameSearchView<List<GameDetailBean>> {

    private EditText searchEdit;
    private RecyclerView resultRv;
    private TextView emptyView;

    private final List<GameDetailBean> results = new ArrayList<>();
    private GameSearchMsgAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {
        SearchGamePresenter.getmInstance().addTachView(this);
    }

    @Override
    public void initView() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        resultRv = (RecyclerView) findViewById(R.id.search_result_rv);
        emptyView = (TextView) findViewById(R.id.search_empty);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new GameSearchMsgAdapter(R.layout.item_search_game, results);
        resultRv.setLayoutManager(new LinearLayoutManager(this));
        resultRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ARouter.getInstance().build("/app/singleGameDetail")
                        .withString("gameid", results.get(position).gameInfoResp.gameId)
                        .navigation(SearchActivity.this);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void getData() {
    }

    private void search() {
        SearchGamePresenter.getmInstance().getGameList("", "", searchEdit.getText().toString().trim());
    }

    @Override
    public void searchSuccess(List<GameDetailBean> list) {
        results.clear();
        results.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        resultRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchFailure() {
        results.clear();
        adapter.notifyDataSetChanged();
        resultRv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        SearchGamePresenter.getmInstance().disTachView();
        super.onDestroy();
    }
}
