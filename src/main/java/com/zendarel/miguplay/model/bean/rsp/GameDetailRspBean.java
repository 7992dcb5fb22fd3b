/*
 * Describes the game detail response. resultData is a Data object that groups the game info with
 * lists of comments, labels, honors, media, prices and scores. Every nested class is a non-static
 * inner class, so creating one needs an enclosing instance. Only ScoreList defines ordering, so
 * only a list of scores can be sorted without a separate comparator.
 */
package com.zendarel.miguplay.model.bean.rsp;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 游戏详情返回代码
 */
public class GameDetailRspBean extends BaseRspBean<GameDetailRspBean.Data> {


	public class Data {

		//游戏评论
		public List<CommentList> commentList;
		public GameInfo gameInfo;
		public List<LabelList> labelList;
		//奖项可无返回
		public List<HonorList> honorList;
		//媒介资源
		public List<MediaInfoList> mediaInfoList;
		public List<PriceList> priceList;
		public List<ScoreList> scoreList;

		public class PriceList {
			/**
			 * 返回价格
			 */
			public String price;
			/**
			 * 返回平台
			 */
			public String source;
			//价格单位
			public String unit;
		}

		public class LabelList {
			//可无返回
			public String labelId;
			//可无返回
			public String labelName;
		}

		public class HonorList {
			//可无返回
			public String description;
		}

		public class CommentList {
			public String  content;
			//来源
			public String source;
		}

		/**
		 * Holds one score entry, with its score and source kept as strings.
		 */
		public class ScoreList implements Comparable<ScoreList> {
			public String isDefault;
			public String score;
			public String source;


			@Override
			public int compareTo(@NonNull ScoreList o) {
				// Ordering compares the source strings lexicographically by UTF-16 code unit, so
				// "B" sorts before "a". A null source on either side makes the comparison throw a
				// NullPointerException.
				return source.compareTo(o.source);
			}
		}

		public class GameInfo {
			//游戏封面
			public String cover;
			//可无返回
			public String description;
			//英文名称
			public String englishName;
			public String id;
			//游戏名称
			public String name;
			//可无返回
			public String packageId;
			public String picture;
			public String portrait;
			//可无返回
			public String startPic;
		}

	}
}
