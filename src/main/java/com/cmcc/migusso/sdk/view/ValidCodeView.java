/*
 * Six single-character EditText boxes from an inflated layout work as one verification-code field.
 * Each box gets a DigitWatcher holding its 1-based position. When a box gets exactly one
 * character, focus moves to the next box; on box 6, the six texts are joined and passed to
 * listener. filledMask records which boxes hold one character. Boxes 2–6 share a
 * ValidCodeKeyListener built with this view, and getBoxOf gives outside code a box by index.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcc.util.ResourceUtil;

import sso.ui.ValidCodeKeyListener;

public class ValidCodeView extends LinearLayout {

    private static final String logTag = ValidCodeView.class.getSimpleName();

    public ValidCodeView(Context context) {
        this(context, null);
    }

    public ValidCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children to this LinearLayout; ids are
        // resolved by name.
        View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "sso_edit_text_valid_code"), this);
        this.box1 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText01")));
        this.box2 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText02")));
        this.box3 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText03")));
        this.box4 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText04")));
        this.box5 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText05")));
        this.box6 = ((EditText) v.findViewById(ResourceUtil.getId(context, "EditText06")));

        // Tags store the same 1-based position used by DigitWatcher and getBox.
        this.box1.setTag(1);
        this.box2.setTag(2);
        this.box3.setTag(3);
        this.box4.setTag(4);
        this.box5.setTag(5);
        this.box6.setTag(6);

        this.box1.addTextChangedListener(new DigitWatcher(1));
        this.box2.addTextChangedListener(new DigitWatcher(2));
        this.box3.addTextChangedListener(new DigitWatcher(3));
        this.box4.addTextChangedListener(new DigitWatcher(4));
        this.box5.addTextChangedListener(new DigitWatcher(5));
        this.box6.addTextChangedListener(new DigitWatcher(6));

        // Box 1 gets no key listener; only boxes 2–6 share it.
        this.box2.setOnKeyListener(keyListener);
        this.box3.setOnKeyListener(keyListener);
        this.box4.setOnKeyListener(keyListener);
        this.box5.setOnKeyListener(keyListener);
        this.box6.setOnKeyListener(keyListener);
    }

    private EditText box1;
    private EditText box2;
    private EditText box3;
    private EditText box4;
    private EditText box5;
    private EditText box6;

    /**
     * key为 1-6，分别对应从左至右各个框；value为 true 或 false，对应是否有内容
     */
    private byte filledMask = 0;

    public CodeCompleteListener listener;
    /**
     * Any index outside 1–6 falls back to box 6.
     */
    private EditText getBox(int index) {
        EditText box;
        switch (index) {
            case 1:
                box = box1;
                break;
            case 2:
                box = box2;
                break;
            case 3:
                box = box3;
                break;
            case 4:
                box = box4;
                break;
            case 5:
                box = box5;
                break;
            case 6:
                box = box6;
                break;
            default:
                box = box6;
                break;
        }
        return box;
    }

    public static EditText getBoxOf(ValidCodeView view, int index) {
        return view.getBox(index);
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * 清空所有编辑框，并让第1个框获取焦点
     */
    public final void clearAllBoxes() {
        // Each clear fires that box's DigitWatcher with length 0, which clears its filledMask bit.
        box1.getText().clear();
        box2.getText().clear();
        box3.getText().clear();
        box4.getText().clear();
        box5.getText().clear();
        box6.getText().clear();
        box1.requestFocusFromTouch();

    }


    /**
     * Field initializers run after super(...) and before the constructor body, so this is set when
     * the constructor hands it to boxes 2–6.
     */
    private View.OnKeyListener keyListener = new ValidCodeKeyListener(this);

    public interface CodeCompleteListener {
        /**
         * @param code 是此时view里面6个编辑框拼接成的一个string
         */
        void onCodeComplete(String code);
    }

    /**
     * 6个框上的字符数量任意一个由1变为0，由0变为1，都会被TextWatcher监控到
     */
    public final class DigitWatcher implements TextWatcher {

        private int index;

        public DigitWatcher(int index) {
            this.index = index;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Any length other than 1 counts as empty, including 0 and a multi-character paste.
            // Example: index 3 gives flag 0b100, and &= ~flag clears only that bit.
            if (editable == null || editable.length() != 1) {
                /**
                 * 1.刚刚没有字了，清除filledMask该位
                 */
                byte flag = (byte)(1 << (index-1));
                filledMask &= (byte)~flag;
            } else {
                /**
                 * 2.这个框的字数刚刚为1，焦点移到下一个编辑框；最后一个框则回调整个验证码
                 */
                if (index < 6) {
                    // The next box is getBox(index + 1), because getBox uses 1-based positions.
                    getBox(index).clearFocus();
                    getBox(index + 1).requestFocusFromTouch();
                } else {
                    // Filling box 6 triggers the callback without checking the other boxes, so an
                    // empty box simply adds nothing to the string. If no listener is set, nothing
                    // happens.
                    if (listener != null) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 1; i < 7; i++) {
                            sb.append(getBox(i).getText().toString());
                        }
                        listener.onCodeComplete(sb.toString());
                    }
                }
                //  刚刚有字了，设置这个框对应的filledMask位
                byte flag = (byte)(1 << (index-1));
                filledMask |= flag;
            }
        }
    }
}
