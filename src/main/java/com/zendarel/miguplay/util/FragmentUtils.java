package com.zendarel.miguplay.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * Shows `to` in the container and hides `from`. `to` is added the first time, tagged with
     * its index; addToBackStack puts the change on the back stack. Returns the fragment now shown.
     */
    public static Fragment switchContent(FragmentManager fm, Fragment from, Fragment to, int containerId,
                                         int index, boolean addToBackStack) {
        if (from == to) {
            return to;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null) {
            ft.hide(from);
        }
        if (!to.isAdded()) {
            ft.add(containerId, to, String.valueOf(index));
        } else {
            ft.show(to);
        }
        if (addToBackStack) {
            ft.addToBackStack(String.valueOf(index));
        }
        ft.commitAllowingStateLoss();
        return to;
    }
}
