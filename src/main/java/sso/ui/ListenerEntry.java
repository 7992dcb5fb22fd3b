/*
 * Bundles a string key, an enabled flag and a ThirdEventListener; SsoConfig keeps these as values
 * of its thirdPartyListeners map.
 */
package sso.ui;

import com.cmcc.migusso.sdk.common.ThirdEventListener;

public final class ListenerEntry {
    public boolean enabled;

    public String key;

    public ThirdEventListener listener;

    public ListenerEntry(String key, boolean enable, ThirdEventListener listener) {
        this.listener = listener;
        this.key = key;
        this.enabled = enable;
    }
}
