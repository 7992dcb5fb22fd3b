/*
 * A payment cashier view that shows selectable pay types in a grid, plus a separate coin-pay row,
 * with a per-type discount for each. Construction sets up the views and click listeners and sends
 * a policy request. dealPolicyData turns a policy JSON's propertyList into parallel icon and name
 * arrays, a check-state map keyed by display name and a discount map keyed by pay-type code. It
 * then either queries the coin balance or calls updateView, which binds PayTypeAdapter and reports
 * the default pay type and discount. Payments go out through the statically shared union pay API
 * and callback, or through PhonePayUtil.
 */
package com.cmcc.migupaysdk.customview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.CashierPageItemClickListener;
import com.cmcc.migupaysdk.interfaces.InitCashierPageViewListener;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayApi;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayFactory;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import internal.AppConfig;
import internal.ApiRequest;
import internal.BalanceResponseCallback;
import internal.DialogUtil;
import internal.MiguMoneyClickListener;
import internal.PayInfoRequest;
import internal.PayItemClickListener;
import internal.PolicyResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义收银台页面，分别显示和包、支付宝、微信、咪咕币和话费支付
 */
public class CashierPageView extends LinearLayout {
	private static final String TAG = "CashierPageView";

	private static final String ICON_CMCC = "union_cashier_icon_hebao";
	private static final String ICON_ALI_PAY = "union_cashier_icon_alipay";
	private static final String ICON_WECHAT = "union_cashier_icon_wechat";
	private static final String ICON_PHONE = "union_cashier_icon_chinamobile";
	private static final String ICON_MIGU_MONEY_PAY = "union_cashier_icon_migucoin";
	private static final String NAME_CMCC = "和包";
	private static final String NAME_MIGU_MONEY_PAY = "咪咕币";
	private static final String NAME_PHONE = "话费";
	private static final String NAME_ALI_PAY = "支付宝";
	private static final String NAME_WECHAT = "微信";
	/**
	 * Sentinel balance that initData stores in mMiguBalance until a real balance is set.
	 */
	private static final int ERROR_MIGU_MONEY = -1;

	// 咪咕币支付
	public RelativeLayout mRlMiguMoneyPay;
	public TextView mTvMiguBalance;

	private LinearLayout mLlCashierPageViewItem;

	private CashierPageItemClickListener mCashierPageItemClickListener;
	public InitCashierPageViewListener mInitCashierPageViewListener;

	public PayTypeAdapter mMyAdapter;
	/**
	 * Keyed by the NAME_* display strings, not by pay codes; values are UNCHECKED, CHECKED or
	 * DISABLE, and PayTypeAdapter reads them when drawing each cell.
	 */
	public Map<String, String> mMapCheckState;

	private GridView mGvPayType;
	private View mView;

	private boolean isPhonePayEnable;

	private JSONArray mPropertyList = null;

	private String[] mIconPayType;
	public String[] mNamePayType;
	public long mMiguBalance;// 咪咕币余额
	public String mNameItemChecked;
	private List<String> mArrIconPayType = new ArrayList<>();
	private List<String> mArrNamePayType = new ArrayList<>();
	
	/** 判断是否是银联支付通道 */
	private boolean mUnionPay;
	/** 判断是否是一键支付 */
	private boolean mOneKeyPay;
	
	private SunEnum mSunEnum;

	/**
	 * Keyed by pay codes MGB, MO, AP, WX and HF; each value is the policy's discount for that
	 * type, or 1.0 when the entry has none.
	 */
	Map<String, Double> mDisCountMap = new HashMap<>();

	private static final String UNCHECKED = "0";// 普通状态
	private static final String CHECKED = "1";// 选中状态
	private static final String DISABLE = "3";// 不可点击状态

	public Context mContext;
	private String mToken;
	private String mPassid;
	private String mCompanyId;
	private String mProductId;
	/**
	 * Static, so every instance shares the API object and callback, and the most recently
	 * constructed instance's values replace earlier ones.
	 */
	private static MiguUnionPayApi mMiguUnionPayImpl;
	private static PayCallback mCallback;
	private PhonePayUtil mPhonePayUtil;
	
	/**
	 * Code of the default or last chosen pay type; it stays null until dealPolicyData or gotopay
	 * sets it.
	 */
	private String mPayType;

	public CashierPageView(Context context) {
		this(context, null);
	}

	public CashierPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CashierPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initAttrs();
		initData();
		initView();
		initEvent();
	}

	/**
	 * initView runs before initData here, so the grid and coin row exist before the policy request
	 * goes out. setCallback must come before initData, because initData copies mCallback and the
	 * ids into AppConfig.
	 */
	public CashierPageView(Context context, String token, String passId, String companyId, String productId, boolean phonePayEnable,
			SunEnum sunEnum, InitCashierPageViewListener initCashierPageViewListener,
			CashierPageItemClickListener cashierPageItemClickListener, PayCallback payCallback) {
		super(context);
		mContext = context;
		mToken = token;
		mPassid = passId;
		mCompanyId = companyId;
		mProductId = productId;
		isPhonePayEnable = phonePayEnable;
		mSunEnum = sunEnum;
		mInitCashierPageViewListener = initCashierPageViewListener;
		mCashierPageItemClickListener = cashierPageItemClickListener;
		setCallback(payCallback);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 处理策略模式返回的json数据
	 */
	public final void dealPolicyData(JSONObject policyJson) {
		try {
			mPropertyList = policyJson.optJSONArray("propertyList");
			if (mPropertyList != null && mPropertyList.length() > 0) {
				// 支付方式的位置，为0时默认选中该支付方式
				int position = 0;
				int length = mPropertyList.length();
				for (int i = 0; i < length; i++) {
					JSONObject property = mPropertyList.optJSONObject(i);
					if (property == null) {
						continue;
					}
					String propertyName = property.optString("propertyName");
					// A missing discount defaults to 1.0, meaning no reduction.
					double discount = property.optDouble("discount", 1d);
					switch (propertyName) {
					case "migumoney":// 咪咕币支付
						mDisCountMap.put("MGB", discount);
						// Coin pay gets a state entry but no grid cell; its row is
						// mRlMiguMoneyPay.
						mMapCheckState.put(NAME_MIGU_MONEY_PAY, UNCHECKED);
						// 咪咕币支付不加入列表，排在第一位时不占用默认选中的位置
						if (position == 0) {
							position--;
						}
						break;
					case "cmpay":// 和包支付
						mArrIconPayType.add(ICON_CMCC);
						mArrNamePayType.add(NAME_CMCC);
						mDisCountMap.put("MO", discount);
						if (position == 0) {
							mPayType = "MO";
							mMapCheckState.put(NAME_CMCC, CHECKED);
						} else {
							mMapCheckState.put(NAME_CMCC, UNCHECKED);
						}
						break;
					case "alipay":// 支付宝支付
						mArrIconPayType.add(ICON_ALI_PAY);
						mArrNamePayType.add(NAME_ALI_PAY);
						mDisCountMap.put("AP", discount);
						if (position == 0) {
							mPayType = "AP";
							mMapCheckState.put(NAME_ALI_PAY, CHECKED);
						} else {
							mMapCheckState.put(NAME_ALI_PAY, UNCHECKED);
						}
						break;
					case "wechatpay":// 微信支付
						mArrIconPayType.add(ICON_WECHAT);
						mArrNamePayType.add(NAME_WECHAT);
						mDisCountMap.put("WX", discount);
						if (position == 0) {
							// 默认选中第一个支付方式
							mPayType = "WX";
							mMapCheckState.put(NAME_WECHAT, CHECKED);
						} else {
							mMapCheckState.put(NAME_WECHAT, UNCHECKED);
						}
						break;
					case "phonepay":// 话费支付
						mArrIconPayType.add(ICON_PHONE);
						mArrNamePayType.add(NAME_PHONE);
						// The unionPay and oneKeyPay flags come only from the phonepay entry and
						// are later passed to PhonePayUtil.startPay.
						mUnionPay = property.optBoolean("unionPay");
						mOneKeyPay = property.optBoolean("oneKeyPay");
						mDisCountMap.put("HF", discount);
						// A disabled phone entry still uses up a position. So if it comes first,
						// no later entry becomes CHECKED, and mPayType keeps its previous value.
						if (!isPhonePayEnable) {
							// 如果话费支付不可用，则不可点击
							mMapCheckState.put(NAME_PHONE, DISABLE);
						} else {
							// 可用
							if (position == 0) {
								mPayType = "HF";
								mMapCheckState.put(NAME_PHONE, CHECKED);
							} else {
								mMapCheckState.put(NAME_PHONE, UNCHECKED);
							}
						}
						break;
					default:
						// 不显示的支付方式，不计入位置
						position--;
						break;
					}
					position++;
				}// end for

				// The lists are fields that nothing here clears, and the arrays are rebuilt from
				// their full contents. If propertyList is empty or missing, the arrays stay null
				// and the adapter shows zero cells.
				if (mArrIconPayType != null) {
					int size = mArrIconPayType.size();
					mIconPayType = mArrIconPayType.toArray(new String[size]);
					mNamePayType = mArrNamePayType.toArray(new String[size]);
				}
			}
			// 有token和passid时先获取咪咕币余额，否则直接初始化界面
			if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mPassid)) {
				// 得到服务器返回的策略后调用
				getMiguBalance();
			} else {
				updateView();
			}
		} catch (Exception e) {
			// Any parse failure is reported to the init listener as S003.
			mInitCashierPageViewListener.initCashierPageViewFail("S003", "response解析失败");
			LogUtil.error(TAG, "dealPolicyData error:" + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 获取咪咕币余额
	 */
	private void getMiguBalance() {
		// 判断网络是否良好
		boolean isConnection = CommonUtils.hasNetwork(mContext);
		// Without a network a dialog is shown and nothing further runs, so the view is not added
		// on this path.
		if (!isConnection) {
			DialogUtil.showDialog(mContext, null, "S002", "网络异常，请稍后重试~", "", "", TAG);
			return;
		}

		ApiRequest request = new ApiRequest(TAG, "20032");
		// The response goes to BalanceResponseCallback, which receives this view.
		request.post("/query/queryBalanceInfo.do", request.buildParams(mToken), new BalanceResponseCallback(this));
	}

	/**
	 * 获取收银台策略（支付方式和折扣）
	 */
	private void getPolicy() {
		// 判断网络是否良好
		boolean isConnection = CommonUtils.hasNetwork(mContext);
		if (!isConnection) {
			DialogUtil.showDialog(mContext, null, "S002", "网络异常，请稍后重试~", "", "", TAG);
			LogUtil.error(TAG, "获取收银台策略失败：网络异常");
			return;
		}
		PayInfoRequest request = new PayInfoRequest(TAG);
		String jsonStr = request.getPayInfo("pay");
		LogUtil.debug("发送信息为" + jsonStr.trim());
		// PolicyResponseCallback receives this view; the policy format is the one dealPolicyData
		// parses.
		request.request(jsonStr.trim(), new PolicyResponseCallback(this));
	}

	/**
	 * 选择支付方式后回调点击监听
	 */
	public final void gotopay(String payType) {
		mPayType = payType;
		// Discount is null if the code was never in the policy, and the listener receives it as
		// is.
		Double discount = mDisCountMap.get(payType);
		mCashierPageItemClickListener.onClick(payType, discount);
	}

	/**
	 * Callback
	 * 
	 * @param payCallback
	 */
	private void setCallback(PayCallback payCallback) {
		mCallback = payCallback;
	}

	private void initEvent() {
		// Both listeners get this view, so they can read and change the shared state and adapter.
		mGvPayType.setOnItemClickListener(new PayItemClickListener(this));

		mRlMiguMoneyPay.setOnClickListener(new MiguMoneyClickListener(this));
	}

	private void initData() {
		// Shared static field, reassigned on every construction.
		mMiguUnionPayImpl = MiguUnionPayFactory.createUnionPayApi(mContext, "");
		mPhonePayUtil = new PhonePayUtil(mContext, 4);
		
		mMapCheckState = new HashMap<>();
		mMiguBalance = ERROR_MIGU_MONEY;

		// 初始化AppConfig
		AppConfig.getInstance().callback = mCallback;
		AppConfig.getInstance().token = mToken;
		AppConfig.getInstance().companyId = mCompanyId;
		AppConfig.getInstance().productId = mProductId;
		AppConfig.getInstance().passId = mPassid;
		// 先获取策略
		getPolicy();
	}

	/**
	 * 如果后期需要自定义属性，可以使用该函数，目前没有自定义属性
	 */
	private void initAttrs() {
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "union_pay_view_cashier_page"), null);
		mGvPayType = (GridView) mView.findViewById(ResourceUtil.getId(mContext, "union_pay_gridview_paytype"));
		mRlMiguMoneyPay = (RelativeLayout) mView.findViewById(ResourceUtil.getId(mContext, "union_pay_rl_migupay"));
		mTvMiguBalance = (TextView) mView.findViewById(ResourceUtil.getId(mContext, "union_pay_tv_migu_balance"));
	}

	/**
	 * 重置CheckBox的选择状态
	 */
	public final void resetCheckState() {
		// Clears the coin row and resets every grid entry to UNCHECKED except DISABLE ones. It
		// does not refresh the adapter, so the caller must call notifyDataSetChanged to see the
		// change.
		if (mMapCheckState != null) {
			mRlMiguMoneyPay.setSelected(false);
			for (Map.Entry<String, String> entry : mMapCheckState.entrySet()) {
				// 不可用的状态保持不变
				if (DISABLE.equals(entry.getValue())) {
					continue;
				}
				entry.setValue(UNCHECKED);
			}
		}
	}

	/**
	 * 填充支付方式并显示收银台
	 */
	public final void updateView() {
		// 填充数据
		mMyAdapter = new PayTypeAdapter(mIconPayType, mNamePayType);
		mGvPayType.setAdapter(mMyAdapter);
		// 将布局添加到当前View中
		addView(mView);
		// 默认支付方式折扣
		double discount = 1d;
		// Falls back to 1.0 when mPayType is null or has no discount, for example when no entry
		// was checked by default.
		if (mDisCountMap != null && mDisCountMap.get(mPayType) != null) {
			discount = mDisCountMap.get(mPayType);
		}
		// 初始化app页面
		if (mInitCashierPageViewListener != null) {
			mInitCashierPageViewListener.initCashierPageViewSuccess(mPayType, discount);
		}
	}

	public void pay(JSONObject params) {
		// Passes the shared static callback along with the parameters to the union pay API.
		mMiguUnionPayImpl.specialpay(params, mCallback);
	}

	public void phonePay(PhonePayBean info) {
		// A null bean shows an S004 dialog instead of starting a phone payment.
		if (null != info) {
			mPhonePayUtil.startPay(info, mSunEnum, mOneKeyPay, mUnionPay);
		} else {
			DialogUtil.showDialog(mContext, null, "S004", "输入参数不合法", "HF", null, TAG);
		}

	}
	
	/**
	 * 设置话费支付可用状态
	 * @param able 可不可用
	 */
	public void setPhonePayEnable(boolean able) {
		isPhonePayEnable = able;
		// Re-enabling restores CHECKED only when phone pay is the current mPayType. The adapter is
		// refreshed only after updateView has created it.
		if (able) {
			if ("HF".equals(mPayType)) {
				mMapCheckState.put(NAME_PHONE, CHECKED);
			} else {
				mMapCheckState.put(NAME_PHONE, UNCHECKED);
			}
		} else {
			mMapCheckState.put(NAME_PHONE, DISABLE);
		}
		if (mMyAdapter != null) {
			mMyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * GridView适配器
	 */
	public final class PayTypeAdapter extends BaseAdapter {
		/**
		 * 图标和名称数组
		 */
		private String[] iconArray, nameArray;
		/**
		 * 图片，文本
		 */
		private ImageView ivIcon;
		/**
		 * These fields are overwritten on each getView call, so they hold only the views of the
		 * last cell drawn.
		 */
		private TextView tvName;
		private LayoutInflater inflater;

		public PayTypeAdapter(String[] iconArray, String[] nameArray) {
			this.iconArray = iconArray;
			this.nameArray = nameArray;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public final int getCount() {
			// Icon and name arrays are parallel and built together in dealPolicyData, so the icon
			// length sets the count for both.
			return iconArray != null ? iconArray.length : 0;
		}

		@Override
		public final Object getItem(int position) {
			return iconArray != null ? iconArray[position] : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled cell is offered; a recycled cell's subviews are
				// looked up again below.
				convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "union_pay_item_cashier_page"), null);
			}
			String name = nameArray[position];
			String icon = iconArray[position];
			ivIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "union_pay_iv_icon_paytype"));
			tvName = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "union_pay_tv_name_paytype"));
			// Writes the outer view's field, which ends up pointing at the container of the last
			// drawn cell.
			mLlCashierPageViewItem = (LinearLayout) convertView
					.findViewById(ResourceUtil.getId(mContext, "union_pay_ll_cashier_page_item"));
			if (icon == null || name == null) {
				return convertView;
			}

			// 根据选择来设置UI
			String state = mMapCheckState.get(name);
			switch (state) {
			case UNCHECKED:// 普通状态
				ivIcon.setBackgroundResource(ResourceUtil.getDrawableId(mContext, icon));
				tvName.setEnabled(true);
				mLlCashierPageViewItem.setSelected(false);
				break;
			case CHECKED:// 选中状态
				// The selected and disabled drawables are found by name suffix; for example
				// ICON_WECHAT becomes union_cashier_icon_wechat_s or union_cashier_icon_wechat_d.
				String iconChecked = icon + "_s";
				ivIcon.setBackgroundResource(ResourceUtil.getDrawableId(mContext, iconChecked));
				tvName.setSelected(true);
				mLlCashierPageViewItem.setSelected(true);
				break;
			case DISABLE:// 不可选状态
				String iconNoAvailable = icon + "_d";
				ivIcon.setBackgroundResource(ResourceUtil.getDrawableId(mContext, iconNoAvailable));
				tvName.setEnabled(false);
				mLlCashierPageViewItem.setSelected(false);
				break;
			}
			tvName.setText(name);

			return convertView;
		}

	}
}
