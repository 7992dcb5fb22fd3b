/*
 * Callback with one method, notifyDismiss, called to report a dismissal.
 */
package com.zendarel.miguplay.ui.adapter;

public interface OnItemNotifyListener{
     void notifyDismiss();
}
