/*
 * Displays two account numbers, each with a code image built from a matching URL, and copies
 * either number to the clipboard when its copy icon is tapped. initData fills the four string
 * fields from the launching Intent's extras. initView writes those fields into the text views and
 * rebuilds both images. getData attaches a FansInfoPresenter and asks it to query. setResultData,
 * the IFansAtyView callback, overwrites the same four fields with the response and calls initView
 * again, so the screen shows whichever source wrote last.
 */
package com.zendarel.miguplay.ui.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.model.bean.rsp.setting.QueryFansInfoRsp;
import com.zendarel.miguplay.model.iview.IFansAtyView;
import com.zendarel.miguplay.presenter.user.FansInfoPresenter;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.ToastUtils;

// 关注画面
public class FansActivity extends BaseActivity implements IFansAtyView {

    /**
     * Intent extra keys read in initData; a caller starting this screen puts the numbers and URLs
     * under these names.
     */
    public static final String WECHAT_NO = "wechat";
    public static final String QQ_NO = "qq";
    public static final String WECHAT_URL = "wechaturl";
    public static final String QQ_URL = "qqurl";
    @BindView(R.id.fans_back)
    ImageView mFansBack;
    @BindView(R.id.fans_wechat_tv)
    TextView mFansWechatTv;
    @BindView(R.id.fans_wechat_copy)
    ImageView mFansWechatCopy;
    @BindView(R.id.fans_qq_tv)
    TextView mFansQqTv;
    @BindView(R.id.fans_qq_copy)
    ImageView mFansQqCopy;
    @BindView(R.id.fans_qq_iv)
    ImageView mFansQqIv;
    @BindView(R.id.fans_wechat_iv)
    ImageView mFansWechatIv;
    private String mWechatNo;
    private String mQqNo;
    private String mWechatUrl;
    private String mQqUrl;
    private ClipboardManager mClipboardManager;
    private FansInfoPresenter mPresenter;

    @Override
    public void initData() {
        // Kept for the copy cases in onViewClicked.
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        Intent intent = getIntent();
        // getStringExtra gives null for an absent key; TextView.setText shows null as empty text,
        // and the isEmpty checks in initView then skip building that image.
        mWechatNo = intent.getStringExtra(WECHAT_NO);
        mQqNo = intent.getStringExtra(QQ_NO);
        mWechatUrl = intent.getStringExtra(WECHAT_URL);
        mQqUrl = intent.getStringExtra(QQ_URL);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_fans;
    }

    @Override
    public void initView() {

        mFansWechatTv .setText(mWechatNo);
        mFansQqTv .setText(mQqNo);
        Bitmap bitmapQQ = null;
        Bitmap bitmapWXIN = null;
        // Both images are built inside one try, so an exception while building the wechat image
        // also leaves bitmapQQ null; a bitmap finished before the exception is still applied
        // below.
        try {
            if (!TextUtils.isEmpty(mWechatUrl)) {
                bitmapWXIN = AppUtils.create2DCode(mWechatUrl, 142, 142,
                        Color.BLACK);
            }
            if (!TextUtils.isEmpty(mQqUrl)) {
                bitmapQQ = AppUtils.create2DCode(mQqUrl, 142, 142,
                        Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap leaves the ImageView's current image untouched, so an empty URL from a
        // later setResultData does not remove a code shown earlier.
        if (bitmapQQ != null) {
            mFansQqIv.setImageBitmap(bitmapQQ);
        }
        if (bitmapWXIN != null) {
            mFansWechatIv.setImageBitmap(bitmapWXIN);
        }
    }

    @Override
    public void getData() {
        // Held in a field so onDestroy can detach it.
        mPresenter = new FansInfoPresenter();
        mPresenter.attachView(this);
        mPresenter.queryWechatAndQQ();
    }

    @Override
    public void setResultData(QueryFansInfoRsp.Data data) {
        // Each field is replaced even when the response value is null or empty, in which case
        // initView shows empty text for that number.
        mWechatNo = data.weChatNumbers2;
        mQqNo = data.qqNumbers;
        mWechatUrl = data.weChatNumbers2Url;
        mQqUrl = data.qqNumbersUrl;
        initView();
    }

    @Override
    protected void onDestroy() {
        // mPresenter is still null here if getData never ran.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @OnClick({R.id.fans_back, R.id.fans_wechat_copy, R.id.fans_qq_copy})
    public void onViewClicked(View view) {
        ClipData clipData;
        String NoText;
        // The copy cases read the text currently shown rather than the fields, so they copy what
        // initView last displayed; empty text copies nothing and shows no toast.
        switch (view.getId()) {
            case R.id.fans_wechat_copy:
                NoText = mFansWechatTv.getText().toString();
                if (!TextUtils.isEmpty(NoText)) {
                    // 将文本内容放到系统剪贴板里。
                    clipData = ClipData.newPlainText("simpletxt", NoText);
                    mClipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showShort(getString(R.string.setting_fans_copy_s));
                }
                break;
            case R.id.fans_back:
                finish();
                break;
            case R.id.fans_qq_copy:
                NoText = mFansQqTv.getText().toString();
                if (!TextUtils.isEmpty(NoText)) {
                    clipData = ClipData.newPlainText("simpletxt", NoText);
                    mClipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showShort(getString(R.string.setting_fans_copy_s));
                }
                break;
        }
    }
}
