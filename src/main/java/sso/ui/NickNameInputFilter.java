package sso.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 昵称输入过滤：只保留文字、数字、下划线和短横线
 */
public final class NickNameInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
