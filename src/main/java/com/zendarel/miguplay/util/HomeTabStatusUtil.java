/*
 * Keeps the currently selected home tab and sub-tab in static fields, along with the selection
 * before the last change, starting on the recommend tab and planning sub-tab.
 */
package com.zendarel.miguplay.util;

import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.plan.TabSelect;

public class HomeTabStatusUtil {

    public static int PreTab = NavigationValue.TAB_RECOMMEND.value;
    public static int PreSubTab = TabSelect.TAB_PLANNING.value;
    public static int CurrentTab = NavigationValue.TAB_RECOMMEND.value;
    public static int CurrentSubTab = TabSelect.TAB_PLANNING.value;

    /**
     * Moves the current tab into PreTab before replacing it, so one step of history is kept.
     */
    public static void setCurrentTabSelected(int selected) {
        PreTab = CurrentTab;
        CurrentTab = selected;
    }

    public static void setCurrentTabSelected(int selected, int subSelected) {
        setCurrentTabSelected(selected);
        PreSubTab = CurrentSubTab;
        CurrentSubTab = subSelected;
    }

    /**
     * Restores only the current value; PreTab is left unchanged, so a reset does not undo the
     * recorded history.
     */
    public static void resetTabSelected(int oldSelected) {
        CurrentTab = oldSelected;
    }

    public static void resetTabSelected(int oldSelected, int oldSubSelected) {
        resetTabSelected(oldSelected);
        CurrentSubTab = oldSubSelected;
    }
}
