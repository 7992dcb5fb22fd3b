package com.zendarel.uem.upload2;

import com.zendarel.uem.net.http.HttpRequestTask;

/**
 * Sends the deep-link click request of a DeepLinkUploader on its own thread.
 */
final class DeepLinkTask extends Thread {
    private DeepLinkUploader uploader;

    DeepLinkTask(DeepLinkUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        try {
            new HttpRequestTask(uploader.request, (byte) 0).execute();
        } catch (Exception e) {
        }
    }
}
