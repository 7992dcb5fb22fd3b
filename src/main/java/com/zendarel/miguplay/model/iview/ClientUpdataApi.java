/*
 * Callbacks a client-upgrade flow reports to its view: completion, permission request or failure.
 */
package com.zendarel.miguplay.model.iview;

/**
 * 客户端升级
 */
public interface ClientUpdataApi {
    void upClientComplete();

    void needRequestPermission(String updateUrl, boolean isForceState);

    void faile(boolean isForce);

}
