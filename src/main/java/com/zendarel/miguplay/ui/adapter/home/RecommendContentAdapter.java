/*
 * Renders home recommendation topics, each a SubjectListBean whose mouldType of 1, 2 or 3 picks
 * the layout and the number of game tiles. setSubjectListBeans stores the topics and also builds
 * allGameList, a single NewHomeContentBeen holding only the cloudGame topics, while numbering
 * their games with sequential hashID values. Binding fills the title and, through setItemMode,
 * each tile's name, image and click handler. A click runs jump2Detail. For cloudGame topics it
 * opens the game detail route with the game's hashID and allGameList; for unGame topics it opens
 * the linked page in WebBrowserAty. Both paths log BI events.
 */
package com.zendarel.miguplay.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.ui.activity.web.WebBrowserAty;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.widget.image.RoundImageView;

import java.util.ArrayList;

public class RecommendContentAdapter extends RecyclerView.Adapter<RecommendContentAdapter.RecommendContentViewHolder> {

    private Context mContext;

    private ArrayList<SubjectListBean> mSubjectListBeans;
    /**
     * The ddvalue values that drive hashID numbering and jump2Detail. Clicks on topics with any
     * other value do nothing.
     */
    private final String CLOUDGAME = "cloudGame";
    private final String UNGAME = "unGame";

    /**
     * 汇总的集合，用来跳转详情界面使用
     */
    private ArrayList<NewHomeContentBeen> allGameList = new ArrayList<>();

    public RecommendContentAdapter(Context context) {
        this.mContext = context;
    }

    public void setSubjectListBeans(ArrayList<SubjectListBean> subjectListBeans) {
        // A null or empty list is ignored, which keeps the previous topics and allGameList in
        // place.
        if (subjectListBeans != null && subjectListBeans.size() > 0) {
            this.mSubjectListBeans = subjectListBeans;
            notifyDataSetChanged();

            // allGameList is rebuilt from scratch, so repeated calls do not pile up entries.
            allGameList.clear();

            NewHomeContentBeen newHomeContentBeen = new NewHomeContentBeen();
            newHomeContentBeen.setSubject(true);
            ArrayList<SubjectListBean> subjectListBeans1 = new ArrayList<>();
            // hashID numbers cloudGame games across all topics in list order, starting at 999.
            // Example: a first cloudGame topic has three games and the second lacks gameInfoResp,
            // and a later topic has two games. The first topic's games get 999 and 1000, and the
            // later topic's get 1001 and 1002.
            int hashID = 999;
            for (SubjectListBean subjectListBean : subjectListBeans) {
                if (subjectListBean != null && CLOUDGAME.equals(subjectListBean.ddvalue)) {
                    subjectListBeans1.add(subjectListBean);
                    ArrayList<GameDetailBean> gameList = subjectListBean.getGameList();
                    // A null game list, and entries without gameInfoResp, get no hashID.
                    if (gameList == null) {
                        continue;
                    }
                    for (GameDetailBean gameDetailBean : gameList) {
                        if (gameDetailBean.gameInfoResp == null) {
                            continue;
                        }
                        // The number is written into the GameDetail objects the topics hold, and
                        // jump2Detail later reads it back for the hashId extra.
                        gameDetailBean.gameInfoResp.hashID = hashID;
                        hashID = hashID + 1;
                    }
                }
            }
            newHomeContentBeen.setSubjectList(subjectListBeans1);
            allGameList.add(newHomeContentBeen);
        }
    }

    @Override
    public RecommendContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View types 1 to 3 match mouldType. Any other type gets the empty layout, whose holder
        // looks up no views. onBindViewHolder returns before touching such a holder because it
        // rejects that mouldType.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_type_one, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_type_two, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_type_three, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
        }
        return new RecommendContentViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecommendContentViewHolder holder, final int position) {
        final SubjectListBean subjectListBean = mSubjectListBeans.get(position);
        if (subjectListBean != null) {
            boolean isSingle = false;
            //模式类型
            int mouldType = subjectListBean.mouldType;
            //游戏的集合
            ArrayList<GameDetailBean> gameList = subjectListBean.getGameList();
            //图片链接地址
            ArrayList<String> subjectPicUrls = subjectListBean.getSubjectPicUrls();
            //跳转链接地址
            ArrayList<String> subjectLinkUrls = subjectListBean.getSubjectLinkUrls();

            // Topics with a mouldType outside 1 to 3, missing lists, or fewer entries than
            // mouldType in any list, are skipped.
            // A recycled holder then keeps showing the previous topic's content.
            if (gameList == null || subjectPicUrls == null || subjectLinkUrls == null) {
                return;
            }
            if (mouldType < 1 || mouldType > 3 ||
                    gameList.size() < mouldType ||
                    subjectPicUrls.size() < mouldType ||
                    subjectLinkUrls.size() < mouldType) {
                return;
            }
            //专题名称
            holder.mTitle.setText(StringUtils.sub2Fit(subjectListBean.subjectName, 11, true));

            // Only mouldType 1 uses the single layout, whose first tile is a plain ImageView with
            // a separate click view.
            if (mouldType == 1) {
                isSingle = true;
            }


            // The size checks above guarantee that indexes 0 to mouldType - 1 exist in all three
            // lists. For example, mouldType 2 binds tiles 0 and 1 only.
            for (int i = 0; i < mouldType; i++) {
                setItemMode(isSingle, i, subjectListBean, subjectPicUrls, subjectLinkUrls, gameList, holder,position);
            }

        }

    }

    /**
     * 从数组中设置每种模式的数据
     */
    private void setItemMode(boolean isSingle,
                             int mouldType0,
                             final SubjectListBean subjectListBean,
                             ArrayList<String> subjectPicUrls,
                             ArrayList<String> subjectLinkUrls,
                             ArrayList<GameDetailBean> gameList,
                             RecommendContentViewHolder holder,
                             final int topicIndex) {
        // gameInfoResp may be null. setGameName copes with that, but jump2Detail of a cloudGame
        // topic would throw, and that exception is caught and logged.
        final GameDetail gameInfoResp = gameList.get(mouldType0).gameInfoResp;
        // mouldType0 is the tile index, from 0 to 2, not the topic's mould type. The same index
        // picks the game, the picture url and the link url.
        final String url = subjectPicUrls.get(mouldType0);
        final String linkUrl = subjectLinkUrls.get(mouldType0);

        // Tile 0 allows 16 characters of name, and tiles 1 and 2 allow 7. The default branch is
        // not reached from onBindViewHolder, where the index stays below mouldType.
        switch (mouldType0) {
            case 0:
                setGameName(holder.mFirstName, gameInfoResp, 16);
                // isSingle chooses between the single layout's ImageView with its click view and
                // the multi layouts' first RoundImageView.
                if (isSingle) {
                    setGameImage(holder.mImage, holder.mClickView, subjectListBean, gameInfoResp, url, linkUrl, mouldType0, topicIndex);
                } else {
                    setGameImage(holder.mFirst, subjectListBean, gameInfoResp, url, linkUrl, mouldType0, topicIndex);
                }
                break;
            case 1:
                setGameName(holder.mSecondName, gameInfoResp, 7);
                setGameImage(holder.mSecond, subjectListBean, gameInfoResp, url, linkUrl, mouldType0, topicIndex);
                break;
            case 2:
                setGameName(holder.mThirdName, gameInfoResp, 7);
                setGameImage(holder.mThird, subjectListBean, gameInfoResp, url, linkUrl, mouldType0, topicIndex);
                break;
            default:
                break;
        }

    }

    /**
     * 加载游戏专题的两张或者三张图片
     */
    private void setGameImage(RoundImageView imageView, final SubjectListBean subjectListBean,
                              final GameDetail gameInfoResp,
                              final String url, final String linkUrl,
                              final int mouldType0,
                              final int topicIndex) {
        // The click handler sits on the image itself. The picture loads from url with no
        // placeholder, so a recycled view shows its old picture until the load replaces it.
        imageView.setOnClickListener(new NoDoubleNetClickListener(mContext) {
            @Override
            public void onNoDoubleClick(View v) {
                jump2Detail(subjectListBean, gameInfoResp, linkUrl, mouldType0, topicIndex);
            }
        });
        GlideApp.with(mContext).load(url)
                .into(imageView);
    }

    /**
     * 加载游戏专题的图片
     */
    private void setGameImage(ImageView imageView, View clickView, final SubjectListBean subjectListBean,
                              final GameDetail gameInfoResp,
                              final String url, final String linkUrl,
                              final int mouldType0,
                              final int topicIndex) {
        // Here the click goes to clickView while the picture loads into a separate ImageView; only
        // the single layout uses this overload.
        clickView.setOnClickListener(new NoDoubleNetClickListener(mContext) {
            @Override
            public void onNoDoubleClick(View v) {
                jump2Detail(subjectListBean, gameInfoResp, linkUrl, mouldType0, topicIndex);
            }
        });


        GlideApp.with(mContext).load(url)
                .into(imageView);
    }


    /**
     * 游戏名称的展示
     */
    private void setGameName(TextView textView, GameDetail gameInfoResp, int count) {
        // The name is hidden when there is no game or no name. VISIBLE is set explicitly so that a
        // recycled holder whose name was hidden shows it again.
        if (gameInfoResp == null || TextUtils.isEmpty(gameInfoResp.gameName)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(StringUtils.sub2Fit(gameInfoResp.gameName, count, true));
        }
    }

    /**
     * 跳转到详情界面
     */
    private void jump2Detail(SubjectListBean subjectListBean, GameDetail gameInfoResp, String url, int mouldType0,
                             int topicIndex) {
        // The whole body is wrapped so that a failing navigation, BI call or startActivity is
        // logged rather than thrown to the click dispatcher.
        try {
            if (CLOUDGAME.equals(subjectListBean.ddvalue)) {
                // The detail route gets the game id, the hashID assigned in setSubjectListBeans
                // and allGameList, so setSubjectListBeans must have run for these extras to be
                // filled.
                ARouter.getInstance().build("/app/gamefinal")
                        .withString("id", gameInfoResp.gameId)
                        .withInt("hashId", gameInfoResp.hashID)
                        .withParcelableArrayList("allgameList", allGameList)
                        .withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay)
                        .navigation(mContext);
                ExtraBean extraBean = new ExtraBean();
                extraBean.setPageName("专题推荐页面");
                extraBean.setGameId(gameInfoResp.gameId);
                // Tile and topic positions are logged 1-based: the third tile of the fifth topic
                // gives "3" and "5".
                extraBean.setIndex(String.valueOf(mouldType0 + 1));
                extraBean.setTopicIndex(String.valueOf(topicIndex + 1));
                extraBean.setTopicName(subjectListBean.subjectName);

                BIUtil.saveBIInfo("subject_0", "点击 专题推荐页面-xxx游戏名称（第v个专题“xxx专题名称”正序第n个）", extraBean);
                BIUtil.saveBIInfo("exit", "退出 推荐页面", "", "推荐", "", "", "", "", "", "");

            } else if (UNGAME.equals(subjectListBean.ddvalue)) {

                ExtraBean extraBean = new ExtraBean();
                extraBean.setPageName("专题推荐页面");
                extraBean.setTopicIndex(String.valueOf(topicIndex + 1));
                extraBean.setTopicName(subjectListBean.subjectName);

                BIUtil.saveBIInfo("subject_1", "点击 专题推荐页面-非游戏名称（第v个专题“xxx专题名称”）", extraBean);
                BIUtil.saveBIInfo("exit", "退出 推荐页面", "", "推荐", "", "", "", "", "", "");
                // A link counts as absent when it is empty or "--", and a short toast is shown
                // instead of opening the page. The game id and name extras are set only when the
                // tile has a game.
                if (!TextUtils.isEmpty(url) && !"--".equals(url)) {
                    Intent intent = new Intent(mContext, WebBrowserAty.class);
                    intent.putExtra("WEB_URL", url);
                    intent.putExtra("WEB_TITLE_SWITCH", true);
                    intent.putExtra("WEB_SHARE_SWITCH", true);
                    intent.putExtra("WEB_GAMEID", gameInfoResp != null ? gameInfoResp.gameId : null);
                    intent.putExtra("WEB_GAMENAME", gameInfoResp != null ? gameInfoResp.getGameName() : null);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showShort(R.string.empty_event);
                }

            }
        } catch (Exception e) {
            L.e(e.toString());
        }

    }


    @Override
    public int getItemCount() {
        return mSubjectListBeans == null ? 0 : mSubjectListBeans.size();
    }

    /**
     * The view type is the raw mouldType, so each holder is created with the layout that matches
     * the topic bound to it.
     */
    @Override
    public int getItemViewType(int position) {
        return mSubjectListBeans.get(position).mouldType;
    }


    /**
     * Only the views of the layout matching viewType are looked up, and the rest stay null.
     * setItemMode therefore touches only the fields of tiles below mouldType.
     */
    class RecommendContentViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mFirst;
        private RoundImageView mSecond;
        private RoundImageView mThird;
        private ImageView mImage;
        private TextView mTitle;
        private TextView mFirstName;
        private TextView mSecondName;
        private TextView mThirdName;
        private View mClickView;

        private RecommendContentViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                mClickView = itemView.findViewById(R.id.recommend_click_view);
                mImage = itemView.findViewById(R.id.recommend_item_image);
                mFirstName = itemView.findViewById(R.id.recommend_item_name);
                mTitle = itemView.findViewById(R.id.recommend_item_title);
                mClickView = itemView.findViewById(R.id.recommend_click_view);
            } else if (viewType == 2) {
                mFirst = itemView.findViewById(R.id.recommend_item_first);
                mSecond = itemView.findViewById(R.id.recommend_item_second);
                mFirstName = itemView.findViewById(R.id.recommend_item_name_first);
                mSecondName = itemView.findViewById(R.id.recommend_item_name_second);
                mTitle = itemView.findViewById(R.id.recommend_item_title);
            } else if (viewType == 3) {
                mFirst = itemView.findViewById(R.id.recommend_item_first);
                mSecond = itemView.findViewById(R.id.recommend_item_second);
                mThird = itemView.findViewById(R.id.recommend_item_third);
                mFirstName = itemView.findViewById(R.id.recommend_item_name_first);
                mSecondName = itemView.findViewById(R.id.recommend_item_name_second);
                mThirdName = itemView.findViewById(R.id.recommend_item_name_third);
                mTitle = itemView.findViewById(R.id.recommend_item_title);
            }
        }
    }
}
