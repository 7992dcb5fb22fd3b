package sso.ui;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回键：关闭当前页面
 */
public final class TitleBarBackListener implements View.OnClickListener {
    private Activity activity;

    public TitleBarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
