/*
 * Moves editing back one box of a ValidCodeView when backspace is pressed in an empty box. Each
 * box's tag must parse as an integer index; the previous box is cleared and takes focus.
 */
package sso.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.LogUtil;

public final class ValidCodeKeyListener
    implements View.OnKeyListener
{
    private ValidCodeView codeView;

    public ValidCodeKeyListener(ValidCodeView codeView)
    {
        this.codeView = codeView;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        LogUtil.debug(ValidCodeView.getLogTag(), " keyCode=" + keyCode + " event=" + event);
        LogUtil.debug(ValidCodeView.getLogTag(), ((EditText)v).getText().toString());

        // Checking for ACTION_DOWN keeps one key press from acting twice, once on the down event
        // and again on the up event.
        if (((((EditText)v).getText().toString() == null) || (((EditText)v).getText().toString().isEmpty())) &&
                (keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            v.clearFocus();
            // For an empty box tagged "3", box 2 is cleared and focused. A tag that is not a
            // number makes parseInt throw.
            int idx = Integer.parseInt(String.valueOf(v.getTag())) - 1;
            EditText editText = ValidCodeView.getBoxOf(this.codeView, idx);
            editText.getText().clear();
            editText.requestFocusFromTouch();
        }

        // Returning false lets the normal key handling run as well.
        return false;
    }
}
