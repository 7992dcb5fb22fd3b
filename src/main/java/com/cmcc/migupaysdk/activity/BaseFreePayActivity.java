/*
 * Lets a payment screen offer a choice of password-free payment limits in a full-screen popup
 * list. hideSoftInput, called from initView, binds the amount label and the selector view and
 * sends the selector's clicks through onClick to onSelectNoPwdAmount, which opens the popup. The
 * popup is built once and then reused, and its list adapter reads amountItems and checks the row
 * at selectedIndex. Subclasses must fill amountItems and set anchorView before the popup opens. A
 * static accessor exposes the popup to code that holds the activity, and onDestroy dismisses and
 * drops it.
 */
package com.cmcc.migupaysdk.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import support.AmountCheckListener;
import support.CloseClickListener;
import core.FreePayItem;
import support.PopupTouchListener;

public class BaseFreePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View the popup is shown against; showAmountPopup passes it to showAtLocation, so it must be
     * set before the popup opens.
     */
    protected View anchorView;

    /*免密金额选择弹出框控件*/
    private PopupWindow amountPopupWindow;

    /**
     * Position in amountItems whose row the adapter shows as checked; with the default 0 the first
     * item is checked until something changes it.
     */
    public int selectedIndex = 0;
    public int defaultIndex = 0;
    /** The amount picked in the popup, until the server has taken it. */
    public int popupSelectedIndex = 0;

    /**
     * 免密金额列表
     */
    public List<FreePayItem> amountItems = new ArrayList<FreePayItem>();

    public TextView noPwdAmountText;
    public View selectView;

    public String extraInfo;

    /**
     * Binds the amount label and the selector view and registers this activity as the selector's
     * click listener; both ids must exist in the current layout, or findViewById returns null and
     * setOnClickListener fails.
     */
    protected void hideSoftInput() {
        noPwdAmountText = findViewById(ResourceUtil.getId(this, "tv_no_pwd_amount"));
        selectView = findViewById(ResourceUtil.getId(this, "view_select_no_pwd_amount"));
        selectView.setOnClickListener(this);
    }

    protected void initView() {
        hideSoftInput();
    }

    protected void onSelectNoPwdAmount() {
        showAmountPopup();
    }

    protected final void showAmountPopup() {
        // With nothing to choose from, no popup is built or shown, and amountPopupWindow stays
        // null.
        if (amountItems == null || amountItems.size() == 0) {
            return;
        }

        // The window, its view and its adapter are created on the first call only; later calls
        // reshow the same window with the same adapter instance.
        if (amountPopupWindow == null) {
            View payPopView = View.inflate(this, ResourceUtil.getLayoutId(this, "union_pay_pop_window_set_no_password_amount"), null);
            payPopView.setOnClickListener(new PopupTouchListener(this));
            payPopView.findViewById(ResourceUtil.getId(this, "btn_close")).setOnClickListener(new CloseClickListener(this));

            ListView listView = payPopView.findViewById(ResourceUtil.getId(this, "lv_no_pwd_amount"));
            listView.setAdapter(new AmountAdapter());

            // -1 for width and height is MATCH_PARENT, so the popup covers the whole window; true
            // makes it focusable so it receives touches and the back key.
            amountPopupWindow = new PopupWindow(payPopView, -1, -1, true);
            amountPopupWindow.setOutsideTouchable(true);
            // A background drawable is set because on older platform versions a PopupWindow
            // without one ignores outside touches and back presses instead of dismissing.
            amountPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        amountPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onAmountChanged() {

    }

    @Override
    public void onClick(View v) {
        // Only the amount selector is handled; clicks from any other view that uses this listener
        // are ignored.
        if (v.getId() == ResourceUtil.getId(this, "view_select_no_pwd_amount")) {
            onSelectNoPwdAmount();
        }
    }


    /**
     * Inner class, so it reads the activity's amountItems and selectedIndex directly; getCount
     * follows amountItems.size() at the moment the list asks.
     */
    public final class AmountAdapter extends BaseAdapter {
        AmountAdapter() {
        }

        private FreePayItem getAmountItem(int index) {
            return amountItems.get(index);
        }

        public final int getCount() {
            return amountItems.size();
        }

        public final Object getItem(int index) {
            return getAmountItem(index);
        }

        /**
         * Every row reports id 0; nothing in this adapter relies on item ids.
         */
        public final long getItemId(int index) {
            return 0L;
        }

        /**
         * Reuses row views through the ViewHolder tag, then sets the check state from
         * selectedIndex and attaches a fresh listener bound to this row.
         */
        public final View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(parent.getContext(), ResourceUtil.getLayoutId(parent.getContext(), "union_pay_no_password_amount_item"), null);
                holder.radioButton = convertView.findViewById(ResourceUtil.getId(parent.getContext(), "btn_amount"));
                holder.checkedIcon = convertView.findViewById(ResourceUtil.getId(parent.getContext(), "iv_checked"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FreePayItem item = getAmountItem(index);

            // The old listener is removed first; on a recycled row, setChecked would otherwise
            // fire a listener built for a different index and item.
            holder.radioButton.setOnCheckedChangeListener(null);
            if (selectedIndex == index) {//初始化选中数值
                holder.radioButton.setChecked(true);
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.radioButton.setChecked(false);
                holder.checkedIcon.setVisibility(View.GONE);
            }

            ImageView checkedIcon = holder.checkedIcon;
            // The listener receives the adapter, this row's index and item, and this row's check
            // icon.
            holder.radioButton.setOnCheckedChangeListener(new AmountCheckListener(this, index, item, checkedIcon));
            holder.radioButton.setText(item.amount);

            return convertView;
        }

        final class ViewHolder {
            RadioButton radioButton;
            ImageView checkedIcon;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference keeps a showing popup from outliving the
        // activity's window.
        if (amountPopupWindow != null) {
            amountPopupWindow.dismiss();
            amountPopupWindow = null;
        }
    }

    /**
     * Returns null until showAmountPopup has built the popup, and again after onDestroy.
     */
    public static PopupWindow getAmountPopupWindow(BaseFreePayActivity activity) {
        return activity.amountPopupWindow;
    }

}
