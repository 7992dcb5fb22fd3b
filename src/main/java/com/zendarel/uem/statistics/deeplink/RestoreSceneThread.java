package com.zendarel.uem.statistics.deeplink;

import com.zendarel.uem.comm.AgentManager;

final class RestoreSceneThread extends Thread {
    private RestoreSceneListener listener;

    RestoreSceneThread(RestoreSceneListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            int rtime = 6500;
            if (AgentManager.getInstance().isPageSwitch()) {
                while (AgentManager.getInstance().isPageSwitch() && (rtime > 0)) {
                    try {
                        Thread.sleep(200);
                        rtime = rtime - 200;
                    } catch (InterruptedException e) {
                    }
                }
            }

            if (listener != null) {
                listener.getRestoreSceneData(AgentManager.getInstance().getAppKey());
                AgentManager.getInstance().setPageSwitch(false);
                AgentManager.getInstance().setAppKey(null);
                AgentManager.getInstance();
            }
        } catch (Exception ex) {
        }
    }

}
