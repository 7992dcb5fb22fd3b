/*
 * Renders a row of label chips for the game library, keeps at most one selected, and reports each
 * tap to a LabelClickListener and to BI logging. Selection state is labelSelectMap (position to
 * flag), selectedPosition, and isActive, which makes every unselected chip use the active style. A
 * tap goes from convert's click handler into setTargetLabelSelect, which toggles that label,
 * clears the others and redraws. labelList is set apart from the adapter's data by setLabelList,
 * and the click handler indexes it by adapter position, so both lists must share one order.
 */
package com.zendarel.miguplay.ui.adapter.homegameadapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeContentFrgLabelAdapter extends BaseQuickAdapter<LabelListBean, BaseViewHolder> {
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> labelSelectMap = new HashMap<>();
    /**
     * -1 matches no chip, so nothing is drawn selected until a tap.
     */
    private int selectedPosition = -1;
    private List<LabelListBean> labelList = new ArrayList<>();
    private int screenPosition;
    private LabelClickListener labelClickListener;
    private boolean isActive;
    private String mTabName;

    public HomeContentFrgLabelAdapter(@Nullable ArrayList<LabelListBean> data) {
        super(R.layout.item_label_list, data);
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                labelSelectMap.put(i, false);
            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LabelListBean item) {
        final int position = helper.getAdapterPosition();
        helper.addOnClickListener(R.id.label_name);
        TextView view = helper.getView(R.id.label_name);
        view.setText(StringUtils.sub2Fit(item.getLabelName(), 2, false));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BI index is 1-based: the third chip reports "3".
                String s = String.valueOf(position + 1);
                saveBiInfo(s, labelList.get(position).labelName, mTabName);
                setTargetLabelSelect(position, item);
            }
        });
        // Example with four chips after selecting chip 2: chip 2 gets mark_selected and chips 0, 1
        // and 3 get mark_active. Tapping chip 2 again sets isActive to false, so all four get
        // mark_unselected.
        if (selectedPosition == position && labelSelectMap.get(selectedPosition)) {
            //选中状态--点选状态
            view.setBackgroundResource(R.mipmap.mark_selected);
            view.setTextColor(0xff150424);
        } else {
            if (!isActive) {
                view.setBackgroundResource(R.mipmap.mark_unselected);
                view.setTextColor(Color.parseColor("#102E67"));
            } else {
                view.setBackgroundResource(R.mipmap.mark_active);
                view.setTextColor(0xff333333);
            }
        }
    }

    /**
     * Toggles the tapped label and passes its new state to the listener. Without a listener the
     * flags stay false and only isActive changes, so every chip turns to the active style.
     */
    private void setTargetLabelSelect(int position, LabelListBean item) {
        selectedPosition = position;
        isActive = true;
        if (null != labelClickListener) {
            // Clears every other flag first so at most one stays true; this does not redraw, the
            // notifyDataSetChanged below does.
            updateLabel(position);
            boolean labelSelected = labelSelectMap.get(position);
            if (labelSelected) {
                isActive = false;
                labelSelectMap.put(position, false);
                labelClickListener.click(item.getLabelName(), false);
            } else {
                labelSelectMap.put(position, true);
                labelClickListener.click(item.getLabelName(), true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reselects the first label in labelList with this name; an empty name or list does nothing.
     * It uses the same toggle, so an already selected label is cleared and reported as false.
     */
    public void recoverLastChoose(String labelName) {
        if (TextUtils.isEmpty(labelName) || labelList == null || labelList.isEmpty()) {
            return;
        }
        for (LabelListBean labelListBean : labelList) {
            if (labelListBean != null) {
                String name = labelListBean.getLabelName();
                if (!TextUtils.isEmpty(name) && TextUtils.equals(name, labelName)) {
                    selectedPosition = labelList.indexOf(labelListBean);
                    setTargetLabelSelect(selectedPosition, labelListBean);
                    break;
                }
            }
        }
    }

    public void setScreenPosition(int screenPosition) {
        this.screenPosition = screenPosition;
    }

    /**
     * Null is ignored. Resets flags 0 to size-1 but leaves selectedPosition and isActive
     * unchanged.
     */
    public void setLabelList(List<LabelListBean> xFlowTags) {
        if (null != xFlowTags) {
            for (int i = 0; i < xFlowTags.size(); i++) {
                labelSelectMap.put(i, false);
            }
            labelList.clear();
            labelList.addAll(xFlowTags);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears all flags and the active style and redraws, without notifying the listener.
     */
    public void updateLabel() {
        isActive = false;
        Iterator<Map.Entry<Integer, Boolean>> iterator = labelSelectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().setValue(false);
        }
        notifyDataSetChanged();
    }

    private void updateLabel(int position) {
        Iterator<Map.Entry<Integer, Boolean>> iterator = labelSelectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> next = iterator.next();
            if (next.getKey() != position) {
                next.setValue(false);
            }
        }
    }

    public void setLabelClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setmTabName(String tabName) {
        mTabName = tabName;
    }

    /**
     * Logs a label tap as event library_4 with the 1-based index, the label name, the tab name in
     * rese4 and the page name.
     */
    private void saveBiInfo(String index, String labName, String reas4) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.setRese4(reas4);
        extraBean.setIndex(index);
        extraBean.setLabelName(labName);
        extraBean.setPageName(mContext.getString(com.zendarel.miguplay.R.string.game_library_package_name));
        BIUtil.saveBIInfo("library_4", "点击 游戏库-（最新上架/男生最爱/女生最爱）-xxx标签（第n个）", extraBean);
    }

    public interface LabelClickListener {
        void click(String labelName, boolean isSelect);
    }
}
