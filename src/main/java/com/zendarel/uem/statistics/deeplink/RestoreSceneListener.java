package com.zendarel.uem.statistics.deeplink;

/**
 * Gets the scene data (JA) a deep link brought, or null, once matching has ended.
 */
public interface RestoreSceneListener {
    void getRestoreSceneData(String sceneData);
}
